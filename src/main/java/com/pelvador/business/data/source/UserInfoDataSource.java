/*
 * Declares the user operations the app needs. Login goes to the remote side and answers through
 * UserInfoCallback. Storing the user and the app key takes an Android Context. Four send calls
 * report through RequestCallback. UserInfoRepository forwards login and the send calls to a remote
 * implementation, and reads the app key from UserInfoLocalDataSource.
 */
package com.pelvador.business.data.source;

import android.content.Context;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.UserInfo;

import org.json.JSONObject;

/**
 * 用户信息接口：登录、本地保存，以及以用户身份发送的消息
 */
public interface UserInfoDataSource {

    interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(int errorCode, String reason);
    }

    void getUserInfoFromRemote(String user_id, String user_pass, UserInfoCallback callback);

    UserInfo getUserInfoFromLocal(Context context);

    void saveUserInfo(Context context, UserInfo info);

    void saveAppkey(Context context, String appkey);

    String getAppkey(Context context);

    void clearUserInfo(Context context);

    void sendChat(String url, String token, String text, RequestCallback callback);

    void sendCustom(String url, String token, JSONObject data, RequestCallback callback);

    void sendComment(String webinar_id, String content, String user_id, RequestCallback callback);

    void sendQuestion(String user_id, String webinar_id, String content, RequestCallback callback);
}
