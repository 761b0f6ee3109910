/*
 * Forwards SDK info and error logs to android.util.Log with tag and message unchanged.
 */
package com.pelvador.logmanager;

import android.util.Log;

/**
 * SDK 日志
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
