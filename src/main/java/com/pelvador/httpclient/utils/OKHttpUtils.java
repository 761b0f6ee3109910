/*
 * Builds one shared OkHttp client and turns request descriptions into POST requests. The first
 * call to createOkClient builds the client and caches it in a static field. Later calls return
 * that same client, so interceptors and timeouts come from the config set before that first call.
 * buildRequest picks a form body when form parameters exist and a JSON body otherwise, and both
 * paths copy the request's headers.
 */
package com.pelvador.httpclient.utils;

import android.util.Log;

import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHGlobalConfig;
import com.pelvador.httpclient.impl.HttpLoggingInterceptor;
import com.pelvador.httpclient.impl.interceptor.FormInterceptor;
import com.pelvador.httpclient.impl.interceptor.HeaderInterceptor;
import com.pelvador.httpclient.impl.interceptor.JsonInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OKHttpUtils {
    /**
     * Null until createOkClient first builds it, then reused for every call.
     */
    static OkHttpClient okHttpClient;
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // 默认请求超时时间
    private static final long timeout = 15L;
    private static VHGlobalConfig config = new VHGlobalConfig.Builder().build();
    static List<Interceptor> interceptors = new ArrayList<>();

    static {
        interceptors.add(new FormInterceptor());
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new JsonInterceptor());
    }

    /**
     * SDK 全局配置
     *
     * @param config
     */
    public static void setConfig(VHGlobalConfig config) {
        OKHttpUtils.config = config;
    }

    public static OkHttpClient createOkClient() {
        // Returning the cached client means a later setConfig cannot change its interceptors or
        // timeouts.
        if (okHttpClient != null) return okHttpClient;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // The config is read each time a line is logged, so log switches and the callback
                // set after the client is built still take effect.
                if (config != null) {
                    if (config.logEnable()) {
                        Log.e(config.getLogTag(), message);
                    }
                    if (config.getCallback() != null) {
                        config.getCallback().log("", message);
                    }
                }
            }
        });
        // BODY level logs full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Config interceptors are read only here, when the client is first built.
        if (config.getInterceptors() != null) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }

        // Added last so it logs requests as changed by every earlier interceptor.
        builder.addInterceptor(logging);// 最后再添加打印日志拦截器
        okHttpClient = builder.build();
        return okHttpClient;
    }

    public static VHGlobalConfig getConfig() {
        return config;
    }

    public static Request buildRequest(IVHRequest request) {
        // A non-null but empty form map still takes the form path and sends an empty form body.
        if (request.getFormParams() != null) {
            return buildFormRequest(request);
        }
        return buildJsonRequest(request);
    }

    private static Request buildJsonRequest(IVHRequest request) {
        RequestBody body = RequestBody.create(JSON, request.getPostJson());
        Request.Builder requestBuilder = new Request.Builder().url(request.getUrl()).post(body);
        // addHeader appends rather than replaces, so these sit beside any same-named headers added
        // later by interceptors.
        if (request.getHeader() != null && request.getHeader().size() > 0) {
            for (String key : request.getHeader().keySet()) {
                requestBuilder.addHeader(key, request.getHeader().get(key));
            }
        }
        return requestBuilder.build();
    }

    private static Request buildFormRequest(IVHRequest request) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        Map<String, String> formParams = request.getFormParams();
        // With no parameters the builder yields an empty form body instead of failing.
        if (formParams != null && formParams.size() > 0) {
            for (String key : formParams.keySet()) {
                formBodyBuilder.add(key, formParams.get(key));
            }
        }
        Request.Builder requestBuilder = new Request.Builder().url(request.getUrl()).post(formBodyBuilder.build());
        if (request.getHeader() != null && request.getHeader().size() > 0) {
            for (String key : request.getHeader().keySet()) {
                requestBuilder.addHeader(key, request.getHeader().get(key));
            }
        }
        return requestBuilder.build();
    }
}
