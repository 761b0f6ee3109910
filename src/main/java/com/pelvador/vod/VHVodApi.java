/*
 * Posts playback-info requests as form data to a host that can be changed, and hands the response
 * to the caller's OkHttp callback asynchronously.
 */
package com.pelvador.vod;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.httpclient.utils.OKHttpUtils;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 点播接口。API_HOST 可改，测试时指向本机替代服务器。
 */
public class VHVodApi {
    public static String API_HOST = "https://vod.example";

    /**
     * 获取回放播放信息，sign 为观看密钥
     */
    static void getWatchPlaybackInfo(String recordId, String sign, Callback callback) {
        // Null ids are sent as empty strings instead of being passed to the form builder.
        FormBody form = new FormBody.Builder()
                .add("app_id", PelvadorSDK.getInstance().getAPP_ID())
                .add("record_id", recordId == null ? "" : recordId)
                .add("sign", sign == null ? "" : sign)
                .build();
        Request request = new Request.Builder().url(API_HOST + "/sdk/v2/vod/playback-info").post(form).build();
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not on
        // the calling thread.
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }
}
