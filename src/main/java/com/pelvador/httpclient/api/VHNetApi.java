/*
 * Sends an IVHRequest built by OKHttpUtils asynchronously and maps the outcome onto
 * IVHNetCallback. 2xx responses go to response; any other status and network failures go to
 * onFailure. Callbacks run on the okhttp worker thread.
 */
package com.pelvador.httpclient.api;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * SDK 网络入口：请求由 OKHttpUtils 构建并异步发送，回调在 okhttp 的工作线程上执行
 */
public class VHNetApi {
    private static VHNetApi netApi;

    public static synchronized VHNetApi getNetApi() {
        if (netApi == null) {
            netApi = new VHNetApi();
        }
        return netApi;
    }

    public void doPost(IVHRequest request, final IVHNetCallback callback) {
        OKHttpUtils.createOkClient().newCall(OKHttpUtils.buildRequest(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response was received, so the status is -1 and the result is null.
                if (callback != null) callback.onFailure(new VHNetResponse(-1, null), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the null-callback check, so it is consumed and closed
                // even when nobody listens. A null body yields a null result.
                String result = response.body() == null ? null : response.body().string();
                if (callback == null) return;
                // 非2xx的HTTP状态按失败处理，状态码交给回调
                if (response.isSuccessful()) {
                    callback.response(new VHNetResponse(response.code(), result));
                } else {
                    callback.onFailure(new VHNetResponse(response.code(), result), new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
