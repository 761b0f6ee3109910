// Stand-in for the Gensee live SDK (not served by any registry): the replay player. play opens the recording
// the vodId names (onInit 0 with its duration, then the video start and position 0; onInit -1 when
// there is none); it keeps the position and the playing state for seekTo, pause, resume and stop,
// and calls its listener on the main thread. Nothing is decoded.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.DocInfo;
import com.gensee.room.Recordings;
import com.gensee.view.GSDocViewGx;

import java.util.ArrayList;

public class VODPlayer extends GSOLPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IVideoIndication videoView;
    private GSDocViewGx docView;
    private OnOLPlayListener listener;
    private int duration;
    private int position;
    private boolean playing;

    public void setGSVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void play(String vodId, OnOLPlayListener listener, String param, boolean isH5) {
        this.listener = listener;
        Recordings.Record record = Recordings.find(vodId);
        if (record == null) {
            post(() -> listener.onInit(-1, isH5, 0, null));
            return;
        }
        duration = record.duration();
        position = 0;
        playing = true;
        post(() -> {
            listener.onInit(0, isH5, duration, new ArrayList<DocInfo>());
            listener.onVideoStart();
            listener.onPosition(position);
        });
    }

    public void seekTo(int pos) {
        position = Math.max(0, Math.min(pos, duration));
        post(() -> {
            listener.onSeek(0);
            listener.onPosition(position);
        });
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        post(() -> listener.onPlayPause());
    }

    public void resume() {
        if (playing) return;
        playing = true;
        post(() -> listener.onPlayResume());
    }

    public void stop() {
        playing = false;
        post(() -> listener.onPlayStop());
    }

    public void release() {
        listener = null;
        videoView = null;
        docView = null;
    }

    private void post(Runnable event) {
        handler.post(() -> {
            if (listener != null) event.run();
        });
    }
}
