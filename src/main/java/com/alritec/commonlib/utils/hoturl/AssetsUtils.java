/*
 * Reads a whole text file from the app's assets into a UTF-8 string.
 */
package com.alritec.commonlib.utils.hoturl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * 读取assets下的文本文件，读不到返回""
     */
    public static String getString(String fileName, Context context) {
        // try-with-resources closes the asset stream. A missing asset raises IOException too, so
        // it also gives "".
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            // Decoding once, after all chunks are collected, keeps multi-byte characters whole
            // even when they span two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
