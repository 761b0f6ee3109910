/*
 * Plays raw PCM through an AudioTrack in streaming mode. init builds a track from sample rate,
 * channel mask and encoding, and play writes frames, starting playback first when the track is not
 * playing. start and stop toggle playback. release frees the track, and play and release lock on
 * the track itself.
 */
package com.pelvador.player.stream.play.impl;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelvador.player.stream.play.IVHAudioPlayer;

/**
 * Pelvador 音频播放器
 * 播放音频
 *
 */
public class VHAudioPlayer implements IVHAudioPlayer {
    private AudioTrack mAudioTrack;
    private boolean isReady = false;

    /**
     * Lower bound in bytes for the track buffer.
     */
    public static final int AUDIO_FRAME_SIZE = 4096;        // 最小缓冲区大小

    @Override
    public boolean init(int samplesPerSecond, int channelConfig, int encoding) {
        // The previous track is not released here; LivePlayer releases it before calling init
        // again.
        mAudioTrack = null;
        // getMinBufferSize may return a small size or a negative error code; both are raised to
        // 4096, for example 3528 becomes 4096, while 8192 is kept.
        int bufferSize = AudioTrack.getMinBufferSize(samplesPerSecond, channelConfig, encoding);
        if (AUDIO_FRAME_SIZE > bufferSize) {
            bufferSize = AUDIO_FRAME_SIZE;
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplesPerSecond, channelConfig,
                encoding, bufferSize, AudioTrack.MODE_STREAM);
        // A freshly built track reports PLAYSTATE_STOPPED even if initialisation failed, so the
        // track's state is what tells whether it is ready.
        isReady = mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED;
        return (isReady);
    }

    @Override
    public void play(byte[] data, int size) {
        if (mAudioTrack == null) return;
        // Locking on the track keeps release from freeing it during a write.
        synchronized (mAudioTrack) {
            if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.write(data, 0, size);
                } else {
                    // After a stop, the next frame restarts playback before writing, so no
                    // explicit start is needed.
                    mAudioTrack.play();
                    mAudioTrack.write(data, 0, size);
                }
            }
        }
    }

    @Override
    public void start() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();
            }
        }
    }

    @Override
    public void stop() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.stop();
            }
        }
    }

    @Override
    public boolean isReady() {
        // Recomputed from the track on every call; after release the track reports uninitialised,
        // so this returns false.
        if(null == mAudioTrack){
            isReady = false;
        }else{
            if(mAudioTrack.getState()== AudioTrack.STATE_INITIALIZED){
                isReady = true;
            }else{
                isReady = false;
            }
        }
        return isReady;
    }

    @Override
    public void release() {
        isReady = false;
        if (mAudioTrack != null) {
            synchronized (mAudioTrack) {
                // Playback is stopped before the native resources are freed, under the same lock
                // play uses.
                stop();
                mAudioTrack.release();
            }
        }
    }

}
