/*
 * Shows a message as a short toast using the given context.
 */
package com.zxy.gensee.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具，需在主线程调用
 */
public class AlertUtil {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
