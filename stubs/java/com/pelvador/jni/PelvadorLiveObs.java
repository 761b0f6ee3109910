package com.pelvador.jni;

/**
 * Stand-in for the native live engine's observer: it forwards engine callbacks to the LiveCallback
 * (com.pelvador.player.stream.LivePlayer).
 */
public class PelvadorLiveObs {

    public interface LiveCallback {
        void notifyEvent(int event, String msg);

        void notifyVideoData(byte[] frame, int width, int height);

        int notifyAudioData(byte[] frame, int length);

        void onHardDecodeVideoData(byte[] data, int width, int height, int format, long time);

        VideoInfo insertHardDecodedData();
    }

    final LiveCallback callback;

    public PelvadorLiveObs(LiveCallback callback) {
        this.callback = callback;
    }
}
