/*
 * Two mutable static script strings; EpubMainActivity loads jsMainMask before calling zxyMask.
 */
package com.zxy.studentapp.business.epub.util;

/**
 * epub页面注入的水印脚本(assets/epubMask.js)，带"javascript:"前缀
 */
public class JsText {
    public static String jsMainMask;
    public static String jsExecel;
}
