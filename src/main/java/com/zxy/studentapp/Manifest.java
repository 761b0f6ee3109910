package com.zxy.studentapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names start with the application id com.hnichr.eln.out.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.hnichr.eln.out.permission.JPUSH_MESSAGE";
    public static final String main="com.hnichr.eln.out.main";
  }
}
