/*
 * Receives dispatch results: a stop, or an event code with message and URL.
 */
package com.pelvador.player;

/**
 * 调度结果回调
 */
public interface DispatchListener {
    void onStop();

    void onEvent(int event, String msg, String url);
}
