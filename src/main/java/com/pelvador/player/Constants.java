/*
 * Holds the player state enum reported through VHPlayerListener.onStateChanged.
 */
package com.pelvador.player;

/**
 * 播放器常量
 */
public class Constants {
    /**
     * 播放器状态
     */
    public enum State {
        NONE, IDLE, START, BUFFER, STOP, END
    }
}
