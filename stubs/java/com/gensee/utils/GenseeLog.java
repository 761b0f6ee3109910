// Stand-in for the Gensee live SDK (not served by any registry): the SDK's log helper.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
