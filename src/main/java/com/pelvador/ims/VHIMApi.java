/*
 * Posts form-encoded requests for channel data, online user ids and message history to
 * VHAPI.API_HOST plus a path, each sent asynchronously. Results reach the caller only through the
 * OkHttp Callback, on OkHttp's own thread.
 */
package com.pelvador.ims;

import com.pelvador.framework.VHAPI;
import com.pelvador.httpclient.utils.OKHttpUtils;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 频道信息、在线用户、历史消息接口，与 VHAPI 同一消息服务
 */
class VHIMApi {

    /**
     * These values are added without the null guard, so channelId, content, value and accessToken
     * must be non-null.
     */
    static void setChannel(String channelId, String content, String value, String accessToken, Callback callback) {
        post("im/set-channel", new FormBody.Builder().add("channel_id", channelId).add("content", content)
                .add("value", value).add("token", accessToken), callback);
    }

    static void getUserIdList(String channelId, String accessToken, int pageNum, int pageSize, Callback callback) {
        post("im/user-list", new FormBody.Builder().add("channel_id", channelId).add("token", accessToken)
                .add("curr_page", String.valueOf(pageNum)).add("page_size", String.valueOf(pageSize)), callback);
    }

    /**
     * Optional filters may be null and are sent as empty strings; pageNum and pageSize go out as
     * decimal text, e.g. 2 and 20 become "2" and "20".
     */
    static void getHistoryList(String channelId, String type, int pageNum, int pageSize, String userId, String nickName,
                               String startTime, String endTime, String orderType, String accessToken, Callback callback) {
        post("im/history", new FormBody.Builder().add("channel_id", channelId).add("type", nonNull(type))
                .add("curr_page", String.valueOf(pageNum)).add("page_size", String.valueOf(pageSize))
                .add("third_party_user_id", nonNull(userId)).add("nick_name", nonNull(nickName))
                .add("start_time", nonNull(startTime)).add("end_time", nonNull(endTime))
                .add("order_type", nonNull(orderType)).add("token", accessToken), callback);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The URL is the host, a single slash, then the path; enqueue returns at once, so no caller
     * thread blocks on the network.
     */
    private static void post(String path, FormBody.Builder form, Callback callback) {
        Request request = new Request.Builder().url(VHAPI.API_HOST + "/" + path).post(form.build()).build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }
}
