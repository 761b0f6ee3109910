/*
 * Rewrites photos in place as JPEG. compressPic shrinks oversized images by power-of-two sampling,
 * and rotateFileImgOrientation bakes the EXIF rotation into the pixels. Both decode from the path,
 * write back over it through save at quality 85, and return whether the file was rewritten.
 */
package com.yongchun.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropUtil {
    /**
     * Limit in pixels for the longer side; sampling halves the size until the longer side fits
     * within it.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 长边超过 MAX_SIDE 的图片按比例缩小并以 jpeg 覆盖原文件,保留原来的方向信息
     */
    public static boolean compressPic(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. For 4000×3000 it goes 4000 → 2000 → 1000,
        // so sample is 4 and the result is about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // An image whose longer side is already 1280 or less is left untouched and reports false.
        if (sample == 1) return false;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            // Read before overwriting, because the JPEG written by Bitmap.compress carries no EXIF
            // data.
            String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!save(BitmapFactory.decodeFile(path, options), path)) return false;
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                // Restores only the orientation tag; no other EXIF field of the original is
                // copied.
                exif.saveAttributes();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按 exif 方向把图片转正后覆盖原文件
     */
    public static boolean rotateFileImgOrientation(String path) {
        try {
            // A missing tag counts as normal, and mirrored or other orientations also map to 0
            // below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // Nothing to rotate, so the file is not rewritten and the result is false.
            if (degree == 0) return false;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return false;
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The rewritten file has no orientation tag, so a second call returns false instead of
            // rotating again.
            return save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean save(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes over the source path; try-with-resources closes the stream even if compress
            // fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }
}
