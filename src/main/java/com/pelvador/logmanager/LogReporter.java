/*
 * Sends analytics events as GET requests. onCollection merges LogInfo's JSON with the user id, the
 * success flag, a pending error text and caller parameters, logs the result, and encodes it into
 * the query string only when a host is present. Requests are fire and forget, and failures are
 * only logged.
 */
package com.pelvador.logmanager;

import android.text.TextUtils;
import android.util.Base64;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报（如 2003 主持端初始化、2004 观看端初始化、2006 聊天初始化）。上报地址是 LogInfo 中的
 * host，与播放器统计同一格式：host?k=事件&id=..&s=..&bu=..&token=Base64(JSON)。没有 host 时只打日志。
 */
public class LogReporter {
    private static final String TAG = "LogReporter";
    private static LogReporter instance;
    private String userid = "";
    /**
     * Held until the next report with success false, which sends it once and clears it; successful
     * reports leave it pending.
     */
    private String err = "";

    public static synchronized LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 下一次失败上报带上的错误信息
     */
    public void setErr(String err) {
        this.err = err;
    }

    public void onCollection(String key, JSONObject params) {
        onCollection(key, true, params);
    }

    public void onCollection(String key, boolean success, JSONObject params) {
        JSONObject token;
        try {
            // The JSON is parsed from a fresh string, so this report's extra keys never touch
            // LogInfo's own base data.
            token = new JSONObject(LogInfo.getInstance().toString());
            token.put("uid", userid);
            token.put("success", success);
            if (!success) {
                token.put("err", err);
                err = "";
            }
            // Caller parameters are merged last, so they override any same-named key, including
            // host, s and bu used to build the URL.
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    token.put(k, params.get(k));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String host = token.optString("host");
        L.i(TAG, key + " " + token);
        if (TextUtils.isEmpty(host)) return;
        // id is "Android" followed by the current epoch milliseconds, and bu falls back to 0 when
        // absent. The token is URL-safe Base64 of the whole JSON without line breaks, so it
        // contains no '+', '/' or newline.
        String url = host + "?k=" + key + "&id=Android" + System.currentTimeMillis() + "&s=" + token.optString("s")
                + "&bu=" + token.optInt("bu") + "&token="
                + Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        OKHttpUtils.createOkClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, "report " + key + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is unread; closing the response releases the connection.
                response.close();
            }
        });
    }
}
