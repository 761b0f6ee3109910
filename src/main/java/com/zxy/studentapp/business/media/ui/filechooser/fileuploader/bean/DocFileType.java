/*
 * Lists the kinds an entry can be classified as, including directories and an unknown fallback.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean;

/**
 * @description 文件类型
 */
public enum  DocFileType {
    DIRECTORY,
    PDF,
    EXECEL,
    WORD,
    EPUB,
    TXT,
    PPT,
    MP4,
    PIC,
    UNKNOW
}
