/*
 * Common player contract: MPlayer implements it and holds its LivePlayer or VodPlayer as one,
 * forwarding most calls unchanged. MPlayer itself limits seeking, position and duration to VOD,
 * and the video and audio players to live.
 */
package com.pelvador.player;

import android.view.SurfaceView;

import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;

public interface VHPlayer {
    void setVideoPlayer(IVHVideoPlayer videoPlayer);

    void setAudioPlayer(IVHAudioPlayer audioPlayer);

    Constants.State getState();

    void setDisplay(SurfaceView surfaceView);

    void startPlay(String playUrl);

    void prepare(String playUrl);

    void stop();

    void pause();

    void resume();

    void release();

    void seekto(long time);

    void setLogParam(String params);

    float setSpeed(float speed);

    long getPosition();

    long getDuration();

    boolean isPlaying();

    void setListener(final VHPlayerListener listener);

    void setDrawMode(int mode);





}
