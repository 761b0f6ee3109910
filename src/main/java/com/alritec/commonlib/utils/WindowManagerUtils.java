/*
 * Turns the activity window's fullscreen flag on and off, and sets how the window reacts to the
 * soft keyboard.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowManagerUtils {

    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void smallScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 输入法弹出时："pan" 平移页面，其他值压缩页面
     */
    public static void inputResize(Activity activity, String state) {
        // Any state other than exactly "pan", including null, selects resize. Calling equals on
        // the literal accepts null without throwing.
        int mode = "pan".equals(state) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // The mode is applied through runOnUiThread, so callers may use this from any thread.
        activity.runOnUiThread(() -> activity.getWindow().setSoftInputMode(mode));
    }
}
