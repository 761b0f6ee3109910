/*
 * Adapts a vss2 CallBack to a RequestCallback; a null RequestCallback makes both methods do
 * nothing.
 */
package com.pelvador.business.data;

import pelvador.com.vss2.CallBack;

/**
 * 把 vss2 的 CallBack 结果转给 RequestCallback
 */
public class CallBackLister implements CallBack {
    private final RequestCallback callback;

    public CallBackLister(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // The result object is dropped, since RequestCallback.onSuccess takes no arguments.
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (callback != null) callback.onError(errorCode, errorMsg);
    }
}
