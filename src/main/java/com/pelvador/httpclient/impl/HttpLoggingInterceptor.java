/*
 * Adapts okhttp's logging interceptor. Each line it produces goes to the SDK Logger, and intercept
 * hands the chain to the wrapped interceptor.
 */
package com.pelvador.httpclient.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * SDK 的请求日志拦截器，把 okhttp3 logging-interceptor 的输出交给 SDK 自己的 Logger
 */
public class HttpLoggingInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    public HttpLoggingInterceptor(final Logger logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logger.log(message);
            }
        });
    }

    public void setLevel(Level level) {
        // Maps levels by constant name, so each SDK level must match an okhttp level name or
        // valueOf throws IllegalArgumentException. Until this is called, okhttp's default level
        // NONE logs nothing.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
