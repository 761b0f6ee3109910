/*
 * Thin wrappers over android.util.Log at info and debug level; a null message is logged as the
 * text "null".
 */
package com.pelvador.business.utils;

import android.util.Log;

/**
 * SDK 内部日志
 */
public class LogManager {

    public static void innerLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
