/*
 * Internal player callback carrying an event code and message for dispatch handling.
 */
package com.pelvador.player;

/**
 * 播放器内部事件回调，事件交给调度处理
 */
public interface VHPlayerInnerListener {
    void onEvent(int event, String msg);
}
