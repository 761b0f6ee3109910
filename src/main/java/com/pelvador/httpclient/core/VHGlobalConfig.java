/*
 * Holds network settings read by the SDK: a log flag, a tag, a log callback and an interceptor
 * list, each copied from a Builder at construction.
 */
package com.pelvador.httpclient.core;

import java.util.List;

import okhttp3.Interceptor;

/**
 * SDK 网络全局配置：日志开关、日志TAG、日志回调和附加拦截器。树中只用默认配置（不打印日志，无附加拦截器）。
 */
public class VHGlobalConfig {
    private boolean logEnable;
    private String logTag;
    private LogCallback callback;
    private List<Interceptor> interceptors;

    private VHGlobalConfig(Builder builder) {
        logEnable = builder.logEnable;
        logTag = builder.logTag;
        callback = builder.callback;
        interceptors = builder.interceptors;
    }

    public boolean logEnable() {
        return logEnable;
    }

    public String getLogTag() {
        return logTag;
    }

    public LogCallback getCallback() {
        return callback;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public interface LogCallback {
        void log(String tag, String msg);
    }

    /**
     * Has no setters, so build always yields logging off, tag "VHNet", no callback, and a null
     * rather than empty interceptor list; readers must check getInterceptors for null.
     */
    public static class Builder {
        private boolean logEnable;
        private String logTag = "VHNet";
        private LogCallback callback;
        private List<Interceptor> interceptors;

        public VHGlobalConfig build() {
            return new VHGlobalConfig(this);
        }
    }
}
