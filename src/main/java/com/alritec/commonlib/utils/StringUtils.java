/*
 * Parses hex color text into ARGB ints and takes a file name from a URL.
 */
package com.alritec.commonlib.utils;

public class StringUtils {

    /**
     * 不带#的色值转成颜色，6位时不透明
     */
    public static int colorNumTrans(String hex) {
        // Parsing as a long and then casting accepts 8-digit values whose alpha byte is high,
        // which int parsing would reject. For example, "ff0000" becomes ffff0000.
        return (int) Long.parseLong(hex.length() == 6 ? "ff" + hex : hex, 16);
    }

    /**
     * 取url最后一段作为文件名，去掉参数
     */
    public static String getUrlName(String url) {
        // A URL with no '/' is kept whole, because lastIndexOf returns -1.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }
}
