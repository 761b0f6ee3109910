/*
 * Tells whether a file is still being written. It records the file's size and modification time,
 * then compares them again after WRITE_CHECK_DELAY ms in a task posted to the main looper.
 */
package com.alritec.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class Util {
    static final long WRITE_CHECK_DELAY = 500;

    /**
     * 文件不存在回调noFile；间隔一段时间大小还在变说明还在下载写入，回调onWrite；否则normalFile。
     * 回调都在主线程
     */
    public static void checkoutFileWriteOn(String path, CheckFileCallBack callBack) {
        File file = new File(path);
        if (!file.exists()) {
            // noFile runs at once on the calling thread, unlike onWrite and normalFile.
            callBack.noFile();
            return;
        }
        long length = file.length();
        long modified = file.lastModified();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A change in either length or timestamp counts as still writing. A file unchanged for
            // 500 ms counts as complete.
            if (file.length() != length || file.lastModified() != modified) {
                callBack.onWrite();
            } else {
                callBack.normalFile();
            }
        }, WRITE_CHECK_DELAY);
    }

    public interface CheckFileCallBack {
        void onWrite();

        void normalFile();

        void noFile();
    }
}
