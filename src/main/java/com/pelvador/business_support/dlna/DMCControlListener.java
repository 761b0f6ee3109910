/*
 * Receives outcomes of DMCControl actions; error codes include -1 for no AVTransport and 5 for a
 * failed set-URI.
 */
package com.pelvador.business_support.dlna;

/**
 * 投屏控制结果回调
 */
public interface DMCControlListener {
    void onStart();

    void onPause();

    void onStop();

    void onError(int code, String msg);
}
