/*
 * Downloads cue-point and subtitle files into separate folders under the app cache, and reads
 * files back as UTF-8 text. Both getters go through download. It names the file from the URL,
 * streams the body to disk on the okhttp worker thread, then calls onFile once with the file or
 * null.
 */
package com.pelvador.framework.utils;

import android.content.Context;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打点文件、字幕文件下载到缓存目录，以及读取文件内容。下载在 okhttp 工作线程回调，失败时 onFile(null)。
 */
public class FileUtil {

    public interface FileCallback {
        void onFile(File file);
    }

    public static void getCuePointFile(String url, Context context, FileCallback callback) {
        download(url, new File(context.getCacheDir(), "cuepoint"), callback);
    }

    public static void getSubtitleFile(String url, Context context, FileCallback callback) {
        download(url, new File(context.getCacheDir(), "subtitle"), callback);
    }

    /**
     * 文件全部内容（UTF-8 文本）；文件为 null 或读取失败时返回 ""
     */
    public static String readFile2ByteArray(File file) {
        // Returns the text, not bytes; it just calls readFile2String.
        return readFile2String(file);
    }

    public static String readFile2String(File file) {
        if (file == null) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void download(String url, final File dir, final FileCallback callback) {
        // Masking with 0x7fffffff clears the sign bit so the hash part is never negative; for
        // example, a URL ending in "/a/sub.srt" becomes "<hash>_sub.srt". The same URL always maps
        // to the same name, so a repeat download overwrites the earlier file.
        final String name = String.valueOf(url.hashCode() & 0x7fffffff) + "_" + url.substring(url.lastIndexOf('/') + 1);
        OKHttpUtils.createOkClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFile(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, name);
                try {
                    // Non-2xx statuses go through the same path as IO errors, so onFile receives
                    // null.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    file = null;
                } finally {
                    response.close();
                }
                callback.onFile(file);
            }
        });
    }
}
