/*
 * Stores the logged-in user's four fields and the app key in a private preferences file, and reads
 * them back with empty-string defaults. A user counts as saved only while user_id is non-empty.
 */
package com.pelvador.business.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvador.business.data.UserInfo;

/**
 * 本地保存的用户信息和 appkey（SharedPreferences "pelvador_user"）
 */
public class UserInfoLocalDataSource {
    private static UserInfoLocalDataSource INSTANCE;

    private UserInfoLocalDataSource() {
    }

    public static UserInfoLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserInfoLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Every method reopens the same file by name. Android returns the shared instance for that
     * name, so writes from one call are visible to the next.
     */
    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences("pelvador_user", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfoFromLocal(Context context) {
        SharedPreferences sp = sp(context);
        // A missing or empty user_id means there is no saved user, and null is returned even if
        // the other fields exist.
        if (TextUtils.isEmpty(sp.getString("user_id", ""))) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.user_id = sp.getString("user_id", "");
        info.account = sp.getString("account", "");
        info.avatar = sp.getString("avatar", "");
        info.nick_name = sp.getString("nick_name", "");
        return info;
    }

    public void saveUserInfo(Context context, UserInfo info) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the new values.
        sp(context).edit().putString("user_id", info.user_id).putString("account", info.account)
                .putString("avatar", info.avatar).putString("nick_name", info.nick_name).apply();
    }

    public void saveAppkey(Context context, String appkey) {
        sp(context).edit().putString("appkey", appkey).apply();
    }

    public String getAppkey(Context context) {
        return sp(context).getString("appkey", "");
    }
}
