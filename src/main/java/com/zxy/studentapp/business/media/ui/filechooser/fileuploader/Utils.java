/*
 * Static helpers that map a file to a lowercase extension, a DocFileType, an icon, a MIME type, a
 * display size and a display time, plus the upload size limit check.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.webkit.MimeTypeMap;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.DocFileType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 文件类型、大小、时间等工具方法
 */
public class Utils {
    /**
     * 超过这个大小的文件不能选择上传
     */
    public static final long LARGE_FILE_SIZE = 50 * 1024 * 1024;

    /**
     * 上传时的Content-Type
     */
    public static String getUploadType(String path) {
        // Example: for "a/Report.PDF", parseExt gives "pdf", and MimeTypeMap maps that to
        // "application/pdf".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(parseExt(new File(path)));
        // An unknown or empty extension falls back to a generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    public static int getFileImg(BaseFileInfo baseFileInfo) {
        // docFileType must be set first, because switching on a null enum throws
        // NullPointerException.
        switch (baseFileInfo.getDocFileType()) {
            case PDF:
                return R.drawable.file_pdf;
            case EXECEL:
                return R.drawable.file_excel;
            case WORD:
                return R.drawable.file_word;
            case PPT:
                return R.drawable.file_ppt;
            case EPUB:
            // EPUB and TXT share the text icon.
            case TXT:
                return R.drawable.file_txt;
            case MP4:
                return R.drawable.file_video;
            case PIC:
                return R.drawable.file_pic;
            case DIRECTORY:
                return R.drawable.wenjianjia;
            default:
                return R.drawable.file_unknow;
        }
    }

    /**
     * 是否是可以上传的文件类型
     */
    public static boolean parseContainType(String ext) {
        // The extension must already be lowercase, because the switch is case-sensitive: "PDF"
        // gives false and "pdf" gives true. A null ext throws NullPointerException.
        return parseType(ext) != DocFileType.UNKNOW;
    }

    /**
     * 小写扩展名，没有扩展名时为空串
     */
    public static String parseExt(File file) {
        String name = file.getName();
        // lastIndexOf takes the last dot, so "a.tar.gz" gives "gz", ".nomedia" gives "nomedia",
        // "a." gives "", and "README" gives "".
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps lowercasing independent of the device language, so "I" always becomes
        // "i".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static DocFileType parseType(File file) {
        // Directories are checked before the extension, so a folder named "x.pdf" is still
        // DIRECTORY.
        if (file.isDirectory()) return DocFileType.DIRECTORY;
        return parseType(parseExt(file));
    }

    private static DocFileType parseType(String ext) {
        // Anything not listed, including "", becomes UNKNOW, which is how parseContainType rejects
        // it.
        switch (ext) {
            case "pdf":
                return DocFileType.PDF;
            case "xls":
            case "xlsx":
                return DocFileType.EXECEL;
            case "doc":
            case "docx":
                return DocFileType.WORD;
            case "epub":
                return DocFileType.EPUB;
            case "txt":
                return DocFileType.TXT;
            case "ppt":
            case "pptx":
                return DocFileType.PPT;
            case "mp4":
                return DocFileType.MP4;
            case "jpg":
            case "jpeg":
            case "png":
                return DocFileType.PIC;
            default:
                return DocFileType.UNKNOW;
        }
    }

    public static String parseTime(File file) {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. A
        // missing file has lastModified 0, which is formatted as the epoch in the local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * 例：1536字节为"1.5KB"
     */
    public static String transSize(File file) {
        long size = file.length();
        // Example: 1023 gives "1023B". A missing file has length 0 and gives "0B".
        if (size < 1024) return size + "B";
        // Example: 1536 / 1024f = 1.5, which gives "1.5KB". Locale.ROOT keeps the decimal point a
        // dot.
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.1fKB", size / 1024f);
        // Example: 5,242,880 gives "5.0MB". There is no GB step, so larger files stay in MB.
        return String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f);
    }

    public static boolean isLargeFile(String path) {
        // The comparison is strict, so a file of exactly 52,428,800 bytes is still allowed. A
        // missing file has length 0 and is never large.
        return new File(path).length() > LARGE_FILE_SIZE;
    }
}
