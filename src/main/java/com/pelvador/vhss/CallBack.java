/*
 * A typed result callback: onSuccess carries the data, and onError carries a code and message.
 */
package com.pelvador.vhss;

/**
 * vhss 接口回调
 */
public interface CallBack<T> {

    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
