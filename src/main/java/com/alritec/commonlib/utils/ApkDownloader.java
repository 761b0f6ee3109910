package com.alritec.commonlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.alritec.commonlib.R;
import com.alritec.commonlib.RequestCodeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本APK下载：非WiFi先确认，通知栏显示进度，下完安装（需要时先去授权安装未知应用）
 */
public class ApkDownloader {
    private static final String CHANNEL_ID = "apk_download";
    private static final int NOTIFY_ID = 0x1201;
    private final OkHttpClient client = new OkHttpClient();
    private Call call;
    private File apkFile;

    private ApkDownloader() {
    }

    public static ApkDownloader getInstance() {
        return Holder.INSTANCE;
    }

    public void judgeNetType(Activity activity, String url, Bitmap icon) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            download(activity, url, icon);
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(R.string.apk_not_wifi_tip)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> download(activity, url, icon))
                .setNegativeButton(R.string.common_cancel, null)
                .show());
    }

    private void download(Activity activity, String url, Bitmap icon) {
        if (call != null) return;
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, activity.getString(R.string.apk_download_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(activity, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(activity);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setLargeIcon(icon)
                .setContentTitle(activity.getString(R.string.apk_download_title)).setProgress(100, 0, false);
        nm.notify(NOTIFY_ID, builder.build());
        File file = new File(PhoneUtils.getDownloadPath(activity), StringUtils.getUrlName(url));
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                call = null;
                nm.cancel(NOTIFY_ID);
                ToastUtils.showInMainLooper(activity.getString(R.string.apk_download_failed), activity);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len, lastPercent = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).build());
                        }
                    }
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                call = null;
                nm.cancel(NOTIFY_ID);
                apkFile = file;
                activity.runOnUiThread(() -> startSetup(activity));
            }
        });
    }

    /**
     * 安装已下载的APK；8.0以上没有安装未知应用的权限时先跳设置页，回来后MainActivity再调用这里
     */
    public void startSetup(Activity activity) {
        if (apkFile == null || !apkFile.exists()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(settings, RequestCodeConstants.INSTALL_CODE);
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(install);
    }

    public void release() {
        if (call != null) call.cancel();
        call = null;
    }

    private static class Holder {
        private static final ApkDownloader INSTANCE = new ApkDownloader();
    }
}
