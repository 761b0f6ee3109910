/*
 * Keeps the session credentials (token, interact token, gray id and sign type) as strings in the
 * private "user" SharedPreferences file, reached through one static Context. onCreate must run
 * before any getter or setter, because each of them calls getSharedPreferences on mApp, and a null
 * mApp throws NullPointerException. Setters use apply(), so a getter called right afterwards
 * already sees the new value while the disk write finishes in the background.
 */
package com.pelvador.vhss;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenManger {

    /**
     * Set only by onCreate and read by every getter and setter.
     */
    public static Context mApp;

    public static void onCreate(Context app) {
        mApp = app;
    }

    public static String getInteractToken() {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);

        // Returns "" when the key has never been written, and also after logout.
        return userMessage.getString("interact-token", "");
    }

    public static void setInteractToken(String interactToken) {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userMessage.edit();
        editor.putString("interact-token", interactToken);
        editor.apply();
    }


    public static String getGrayId() {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);

        return userMessage.getString("gray-id", "");
    }

    public static void setGrayId(String grayId) {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userMessage.edit();
        editor.putString("gray-id", grayId);
        editor.apply();
    }


    public static String getToken() {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);

        return userMessage.getString("token", "");
    }

    public static void setToken(String token) {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userMessage.edit();
        editor.putString("token", token);
        editor.apply();
    }

    /**
     * Falls back to "0" both when the key is missing and when it holds "", so the value stored by
     * logout() also reads back as "0".
     */
    public static String getSignType() {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The preference is read twice, once for the emptiness test and once for the returned
        // value.
        return TextUtils.isEmpty(userMessage.getString("sign_type", "0")) ? "0" : userMessage.getString("sign_type", "0");
    }

    public static void setSignType(String signType) {
        SharedPreferences userMessage = mApp.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userMessage.edit();
        editor.putString("sign_type", signType);
        editor.apply();
    }

    /**
     * Writes "" under all four keys rather than removing them, so the plain getters return "" and
     * getSignType returns "0" afterwards. Each setter opens its own editor and calls apply
     * separately, which gives four writes.
     */
    public static void logout() {
        setToken("");
        setInteractToken("");
        setGrayId("");
        setSignType("");
    }

    public static void main(String[] args) {

    }
}
