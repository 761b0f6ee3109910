package com.alritec.commonlib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class MediaUtils {

    /**
     * 文件MD5（小写十六进制），在IO线程计算
     */
    public static Observable<String> getFileMd5(String path) {
        return Observable.fromCallable(() -> {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 取视频第一帧存成jpg放在缓存目录，返回封面路径
     */
    public static Observable<String> saveVideoCover(String videoPath, Activity activity) {
        return Observable.fromCallable(() -> {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) throw new IllegalStateException("no video frame: " + videoPath);
            File cover = new File(activity.getCacheDir(), new File(videoPath).getName() + ".jpg");
            try (OutputStream out = new FileOutputStream(cover)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return cover.getAbsolutePath();
        }).subscribeOn(Schedulers.io());
    }
}
