/*
 * Audio output contract: init with format settings, then start, feed byte buffers through play,
 * stop and release.
 */
package com.pelvador.player.stream.play;

/**
 * 音频播放接口
 */
public interface IVHAudioPlayer {
    boolean init(int sampleRate, int channelConfig, int encoding);

    void play(byte[] data, int size);

    void start();

    void stop();

    boolean isReady();

    void release();
}
