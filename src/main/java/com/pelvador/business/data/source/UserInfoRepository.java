/*
 * Routes user requests to two sources. Login and the chat, custom, comment and question sends go
 * to the remote UserInfoDataSource with their arguments unchanged. The app key is read from
 * UserInfoLocalDataSource. The class keeps no state of its own beyond the two source references.
 */
package com.pelvador.business.data.source;

import android.content.Context;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;

import org.json.JSONObject;

/**
 * 用户信息仓库：网络请求走远程数据源，保存与读取走本地数据源
 */
public class UserInfoRepository {
    private static UserInfoRepository INSTANCE;
    private final UserInfoDataSource remote;
    private final UserInfoLocalDataSource local;

    private UserInfoRepository(UserInfoDataSource remote, UserInfoLocalDataSource local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * The first call builds the single shared instance. On every later call the remote and local
     * arguments are ignored, and the first pair stays in use.
     */
    public static UserInfoRepository getInstance(UserInfoDataSource remote, UserInfoLocalDataSource local) {
        if (INSTANCE == null) {
            INSTANCE = new UserInfoRepository(remote, local);
        }
        return INSTANCE;
    }

    public void getUserInfoFromRemote(String account, String password, UserInfoDataSource.UserInfoCallback callback) {
        remote.getUserInfoFromRemote(account, password, callback);
    }

    /**
     * Returns an empty string when no app key has been saved in the local preferences.
     */
    public String getAppkey(Context context) {
        return local.getAppkey(context);
    }

    public void sendChat(String url, String token, String text, RequestCallback callback) {
        remote.sendChat(url, token, text, callback);
    }

    public void sendCustom(String url, String token, JSONObject data, RequestCallback callback) {
        remote.sendCustom(url, token, data, callback);
    }

    public void sendComment(String webinar_id, String content, String user_id, RequestCallback callback) {
        remote.sendComment(webinar_id, content, user_id, callback);
    }

    public void sendQuestion(String user_id, String webinar_id, String content, RequestCallback callback) {
        remote.sendQuestion(user_id, webinar_id, content, callback);
    }
}
