package com.pelvador.push;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;

/**
 * Stand-in for the vendor's RTMP pusher (native encoder and sender, not served by any registry),
 * written from BroadcastFlash. It keeps the push state and counts the media handed to it; nothing
 * is encoded or sent. State changes and errors reach the listener on the main thread.
 */
public class LivePusher {
    protected final VHVideoCaptureView videoCapture;
    protected final VHAudioCapture audioCapture;
    protected final VHLivePushConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VHPlayerListener listener;
    private volatile Constants.State state = Constants.State.NONE;
    private boolean noiseCancelling;
    private float volume = 1f;
    private String logParam;
    private String url;
    private long bytesPushed;

    public LivePusher(VHVideoCaptureView videoCapture, VHAudioCapture audioCapture, VHLivePushConfig config) {
        this.videoCapture = videoCapture;
        this.audioCapture = audioCapture;
        this.config = config;
    }

    public void openNoiseCancelling(boolean open) {
        noiseCancelling = open;
    }

    public void setListener(VHPlayerListener listener) {
        this.listener = listener;
    }

    public void setLogParam(String param) {
        logParam = param;
    }

    public Constants.State getState() {
        return state;
    }

    public void start(String rtmpUrl) {
        Uri uri = rtmpUrl == null ? null : Uri.parse(rtmpUrl);
        if (uri == null || uri.getHost() == null) {
            error(-1, "推流地址错误");
            return;
        }
        url = rtmpUrl;
        setState(Constants.State.START);
    }

    public void stop() {
        if (state == Constants.State.START) setState(Constants.State.STOP);
    }

    public void release() {
        stop();
        state = Constants.State.NONE;
        listener = null;
    }

    public int pushH264DataTs(byte[] data, int size, int offset, long timestamp) {
        return push(data, size);
    }

    public int pushAACDataTs(byte[] data, int size, int offset, long timestamp) {
        if (audioCapture != null && !audioCapture.isEnable()) return 0;
        return push(data, size);
    }

    public int setVolumeAmplificateSize(float size) {
        if (size < 0) return -1;
        volume = size;
        return 0;
    }

    private int push(byte[] data, int size) {
        if (state != Constants.State.START || data == null) return -1;
        bytesPushed += size;
        return 0;
    }

    protected void setState(final Constants.State s) {
        state = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(s);
            }
        });
    }

    protected void error(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(code, 0, msg);
            }
        });
    }
}
