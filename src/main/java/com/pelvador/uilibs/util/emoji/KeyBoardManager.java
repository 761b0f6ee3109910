/*
 * Stores the portrait and landscape keyboard heights in a private preferences file under two keys;
 * a height never saved reads as 0.
 */
package com.pelvador.uilibs.util.emoji;

import android.content.Context;

/**
 * 记住竖屏和横屏下软键盘的高度
 */
public class KeyBoardManager {
    private static final String SP = "pelvador_keyboard";

    public static int getKeyboardHeight(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt("portrait", 0);
    }

    public static int getKeyboardHeightLandscape(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt("landscape", 0);
    }

    public static void setKeyboardHeight(Context context, int height) {
        // apply writes to disk in the background, but the new value can be read at once in this
        // process.
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt("portrait", height).apply();
    }

    public static void setKeyboardHeightLandscape(Context context, int height) {
        context.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt("landscape", height).apply();
    }
}
