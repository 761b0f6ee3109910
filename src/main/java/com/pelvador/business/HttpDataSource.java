/*
 * Helpers that build OkHttp requests and enqueue them asynchronously on a client from OKHttpUtils,
 * with results going to the given okhttp3 Callback.
 */
package com.pelvador.business;

import com.pelvador.httpclient.utils.OKHttpUtils;
import com.pelvador.vhss.api.CoreApiConstant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 旧版（v2）接口：表单 POST 到 CoreApiConstant.API_HOST + "/api/v2/" + path
 */
public class HttpDataSource {
    public static final String API_AREA = "/api/v2/";

    public static void post(String path, String tag, HashMap<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null values are skipped, so an absent parameter is left out rather than sent empty;
        // params itself must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // The tag is attached so the request can be found through OkHttp; for example, path
        // webinar/info is sent to API_HOST + /api/v2/webinar/info.
        Request request = new Request.Builder().url(CoreApiConstant.API_HOST + API_AREA + path).tag(tag).post(builder.build()).build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }

    public static void post(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }

    public static void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(callback);
    }
}
