/*
 * Shows short toasts from any thread. It shows them directly on the main thread and otherwise
 * posts them to a Handler on the main looper.
 */
package com.alritec.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程调用，切到主线程弹出
     */
    public static void showInMainLooper(String msg, Context context) {
        // The lambda keeps the context until the main looper runs it, so the toast appears after
        // the caller returns.
        new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
    }

    public static void showInMainThread(String msg, Context context) {
        // A thread without a looper gets null from myLooper, so it takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg);
        } else {
            showInMainLooper(msg, context);
        }
    }
}
