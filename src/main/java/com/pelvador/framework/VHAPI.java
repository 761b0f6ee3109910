/*
 * Posts messages to the messaging service as a form to API_HOST + "/im/send". The request runs
 * asynchronously, so the okhttp Callback is invoked on an okhttp worker thread.
 */
package com.pelvador.framework;

import android.text.TextUtils;

import com.pelvador.httpclient.utils.OKHttpUtils;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 消息服务的 HTTP 接口。API_HOST 可改，测试时指向本机替代服务器。
 */
public class VHAPI {
    public static String API_HOST = "https://msg.example";

    /**
     * 发送消息，context 为当前用户信息
     */
    public static void sendMsg(String body, String accessToken, String serviceType, String channelId, String roomId, Callback callback) {
        sendMsg(body, accessToken, serviceType, channelId, roomId, "0", PelvadorSDK.getInstance().getmUserInfo(), callback);
    }

    public static void sendMsg(String body, String accessToken, String serviceType, String channelId, String roomId, String noAudit, String context, Callback callback) {
        // A null token, room id or context becomes an empty string, and an empty noAudit becomes
        // "0". body, serviceType and channelId are added as given, and okhttp's FormBody rejects a
        // null value.
        FormBody form = new FormBody.Builder()
                .add("body", body)
                .add("token", accessToken == null ? "" : accessToken)
                .add("type", serviceType)
                .add("channel_id", channelId)
                .add("room_id", roomId == null ? "" : roomId)
                .add("no_audit", TextUtils.isEmpty(noAudit) ? "0" : noAudit)
                .add("context", context == null ? "" : context)
                .build();
        Request request = new Request.Builder().url(API_HOST + "/im/send").post(form).build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }
}
