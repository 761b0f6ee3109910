package com.alritec.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级的键值缓存
 */
public class LightCache {
    private static LightCache instance;
    private final SharedPreferences preferences;

    private LightCache(Context context) {
        preferences = context.getSharedPreferences("light_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LightCache getInstance(Context context) {
        if (instance == null) instance = new LightCache(context.getApplicationContext());
        return instance;
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
