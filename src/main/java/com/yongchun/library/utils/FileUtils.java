/*
 * Helpers for the image selector: naming a new camera photo file, copying files, creating empty
 * folder entries, and sorting media and folders in place.
 */
package com.yongchun.library.utils;

import android.content.Context;
import android.os.Environment;

import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.model.LocalMediaFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * 相册目录下一个新的拍照文件(文件本身尚未创建)
     */
    public static File createCameraFile(Context context) {
        // Lives under DCIM/Camera on external storage. mkdirs runs on every call and its result is
        // not checked, so an existing directory is fine.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        // The time stamp has second precision, so two calls within the same second return the same
        // IMG_yyyyMMdd_HHmmss.jpg name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    public static void copyFileUsingFileChannels(File source, File dest) {
        try (FileChannel input = new FileInputStream(source).getChannel();
             FileChannel output = new FileOutputStream(dest).getChannel()) {
            // Copies the whole source over dest from position 0. An IOException is only printed
            // and not rethrown to the caller.
            output.transferFrom(input, 0, input.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a folder with its name taken from the last path segment and no media; the count and
     * cover stay unset.
     */
    public static LocalMediaFolder getNewMediaFolder(String dirPath) {
        LocalMediaFolder folder = new LocalMediaFolder();
        folder.setName(new File(dirPath).getName());
        folder.setPath(dirPath);
        return folder;
    }

    /**
     * 最新的在前
     */
    public static void sortMediaByDate(List<LocalMedia> medias) {
        Collections.sort(medias, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia lhs, LocalMedia rhs) {
                // The arguments are reversed for descending order, so larger timestamps come
                // first. Equal times keep their order because Collections.sort is stable.
                return Long.compare(rhs.getLastUpdateAt(), lhs.getLastUpdateAt());
            }
        });
    }

    /**
     * 数量多的目录在前
     */
    public static void sortFolder(List<LocalMediaFolder> folders) {
        Collections.sort(folders, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                // The same reversal by imageNum, so a folder with 50 items comes before one with
                // 3.
                return Integer.compare(rhs.getImageNum(), lhs.getImageNum());
            }
        });
    }
}
