package com.alritec.commonlib;

/**
 * 全局配置：H5设置的主题色、token、后台地址
 */
public class GlobalConstants {
    public static int DEFAULT_IMG_COLOR = 0xff000000;
    public static int DEFAULT_TEXT_COLOR = 0xff000000;
    public static int DEFAULT_BG_COLOR = 0xffffffff;
    public static int DEFAULT_SCANNER_COLOR = 0xff43d2ad;
    public static int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;

    public static String token = "";
    public static String h5Version = "";
    public static String backendUrl = "";
}
