package com.zxy.studentapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean LOG_SWITCH = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hnichr.eln.out";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100500;
  public static final String VERSION_NAME = "10.5.0";
  public static final String UMENGID = "";
  public static final String WECHATID = "";
  public static final String WEIBOID = "";
  public static final String FACEID = "";
  public static final String VH_APPKEY = "";
  public static final String VH_SECRETKEY = "";
}
