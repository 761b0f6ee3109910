package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * 下载目录里的文件加密保存：文件头HEAD_SIZE字节异或后改名为 *.zxy，查看前还原，查看后再加密
 */
public class FileEncryptUtils {
    static final String SUFFIX = ".zxy";
    static final int HEAD_SIZE = 1024;
    private static final byte KEY = (byte) 0x5A;

    /**
     * 后台加密下载目录里所有未加密的文件，并记下下载信息待上报
     */
    public static void encryptThread(Activity activity) {
        UploadDownloadInfoDao dao = new UploadDownloadInfoDao(activity);
        ZXYThreadPools.getInstance().submit(() -> {
            File[] files = new File(PhoneUtils.getDownloadPath(activity)).listFiles();
            if (files == null) return;
            for (File file : files) {
                long size = file.length();
                if (file.isFile() && !file.getName().endsWith(SUFFIX) && encrypt(file)) {
                    dao.save(file.getName(), size);
                }
            }
        });
    }

    /**
     * 返回可直接打开的明文路径；已加密的先还原
     */
    public static String handlerUrl(Context context, String path) {
        if (TextUtils.isEmpty(path)) return path;
        File encrypted = new File(path + SUFFIX);
        if (!new File(path).exists() && encrypted.exists()) {
            try {
                xorHead(encrypted);
                encrypted.renameTo(new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public static void encryptOption(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.exists()) encrypt(file);
    }

    private static boolean encrypt(File file) {
        try {
            xorHead(file);
            return file.renameTo(new File(file.getPath() + SUFFIX));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void xorHead(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] head = new byte[(int) Math.min(HEAD_SIZE, raf.length())];
            raf.readFully(head);
            for (int i = 0; i < head.length; i++) head[i] ^= KEY;
            raf.seek(0);
            raf.write(head);
        }
    }

    /**
     * 把记录的下载信息逐条提交到后台 backendUrl/download-info，成功的删除
     */
    public static void uploadDownloadInfo(Activity activity, UploadDownloadInfoDao dao) {
        if (TextUtils.isEmpty(GlobalConstants.backendUrl)) return;
        List<UploadDownloadInfoDao.DownloadInfo> infos = dao.getAll();
        for (UploadDownloadInfoDao.DownloadInfo info : infos) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fileName", info.fileName);
            params.put("fileSize", String.valueOf(info.fileSize));
            params.put("downloadTime", String.valueOf(info.downloadTime));
            HttpUtils.getInsatance(activity).simplePostRequest(GlobalConstants.backendUrl + "/download-info", params, new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) {
                    if (response.isSuccessful()) dao.delete(info.id);
                }

                @Override
                public void failedCallback(String errorMessage) {
                }
            });
        }
    }
}
