/*
 * Overloads that pass an error code and message to one of four callback types and do nothing when
 * the callback is null, so callers need no null check.
 */
package com.pelvador.business;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.source.InteractiveDataSource;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;

/**
 * 统一回报错误，回调为 null 时不做事
 */
public class PelvadorCallback {

    /**
     * The overloads differ only in parameter type, so a bare null argument would be ambiguous in
     * Java; pass a typed variable.
     */
    public static void ErrorCallback(RequestCallback callback, int code, String msg) {
        if (callback != null) callback.onError(code, msg);
    }

    public static void ErrorCallback(WebinarInfoDataSource.LoadWebinarInfoCallback callback, int code, String msg) {
        if (callback != null) callback.onError(code, msg);
    }

    public static void ErrorCallback(InteractiveDataSource.InteractiveCallback callback, int code, String msg) {
        if (callback != null) callback.onError(code, msg);
    }

    public static void ErrorCallback(UserInfoDataSource.UserInfoCallback callback, int code, String msg) {
        if (callback != null) callback.onError(code, msg);
    }
}
