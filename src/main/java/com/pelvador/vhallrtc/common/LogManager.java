/*
 * Forwards debug messages under the caller's tag, and warnings under one fixed tag, to
 * android.util.Log.
 */
package com.pelvador.vhallrtc.common;

import android.util.Log;

/**
 * RTC 日志
 */
public class LogManager {
    private static final String TAG = "VHallRTC";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
