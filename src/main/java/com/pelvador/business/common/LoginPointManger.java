/*
 * Keeps one persistent random mark under kick-mark in the login preferences. onCreate must run
 * first, since both accessors use the stored context.
 */
package com.pelvador.business.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class LoginPointManger {
    public static Context mApp;
    public static void onCreate(Context app) {
        mApp = app;
    }
    /**
     * A missing or empty stored mark is replaced by a new random UUID and saved, so later calls
     * return that same value.
     */
    public static String getKickMark() {
        SharedPreferences sp = mApp.getSharedPreferences("login",Context.MODE_PRIVATE);
        String mark = sp.getString("kick-mark","");
        if (TextUtils.isEmpty(mark)) {
            mark = UUID.randomUUID().toString();
            setKickMark(mark);
        }
        return mark;
    }

    public static void setKickMark(String mark) {
        SharedPreferences sp = mApp.getSharedPreferences("login",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("kick-mark", mark);
        edit.apply();
    }
}
