/*
 * Forwards the request object it received to chain.proceed and returns that response, adding no
 * headers, body changes or retries.
 */
package com.pelvador.httpclient.impl.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OKHttpUtils 固定添加的拦截器之一。调用方已拼好参数和请求头，这里不再改写请求，原样放行。
 */
public class FormInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
