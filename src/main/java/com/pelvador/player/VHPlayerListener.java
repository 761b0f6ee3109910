/*
 * Public player callback for state changes, events with messages, and errors with an extra code.
 */
package com.pelvador.player;

/**
 * 播放器对外回调：状态、事件、错误
 */
public interface VHPlayerListener {
    void onStateChanged(Constants.State state);

    void onEvent(int event, String msg);

    void onError(int errorCode, int extra, String msg);
}
