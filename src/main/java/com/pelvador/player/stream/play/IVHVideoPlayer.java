/*
 * Video output contract: init with a frame size, check isReady, feed byte frames, set a draw mode
 * and release.
 */
package com.pelvador.player.stream.play;

/**
 * 视频播放接口，实现类为View
 */
public interface IVHVideoPlayer {
    boolean init(int width, int height);

    boolean isReady();

    void play(byte[] frame, int width, int height);

    void release();

    void setDrawMode(int mode);
}
