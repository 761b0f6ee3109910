package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth). QQ counts as installed only when the
 * package manager knows the QQ package (never, unless a test installs it). A QQ-zone share is
 * kept in pendingShare; the QQ app answers through the activity's onActivityResult with request
 * code 10104, handed to onActivityResultData: RESULT_OK completes (extra "qq_error_code" other
 * than 0 makes it an error), anything else is a cancel.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_ERROR_CODE = "qq_error_code";
    public static final String KEY_ERROR_MSG = "qq_error_msg";
    public static final String KEY_RESPONSE = "qq_response";
    /** The share sent to QQ zone and not answered yet. */
    public static volatile Bundle pendingShare;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-1, "QQ client is not installed", appId));
            return;
        }
        // Only keeps the params and opens nothing, unlike the QQ SDK, which hands the share to the
        // QQ app.
        pendingShare = params;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QZONE_SHARE || listener == null) {
            return false;
        }
        pendingShare = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data != null && data.getIntExtra(KEY_ERROR_CODE, 0) != 0) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0), data.getStringExtra(KEY_ERROR_MSG), null));
        } else {
            listener.onComplete(data == null ? null : data.getStringExtra(KEY_RESPONSE));
        }
        return true;
    }
}
