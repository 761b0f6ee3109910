package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only.
 * It renders nothing: prepare loads the source's header data on a worker thread (BUFFERING, then
 * READY with the duration and picture size, or an error and IDLE); the position runs with the
 * clock at the set speed while READY and playWhenReady, and ENDED is reached at the duration.
 * Listeners are called on the application looper.
 */
public class SimpleExoPlayer {
    private Handler handler;
    private LoadControl loadControl;
    private BandwidthMeter bandwidthMeter;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private volatile int playbackState = Player.STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long positionMs;
    private volatile long baseRealtime;
    private volatile long durationMs = C.TIME_UNSET;
    private volatile float speed = 1f;
    private int loadId;
    private Object videoOutput;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (isRunning() && durationMs != C.TIME_UNSET && getCurrentPosition() >= durationMs) {
                snapshot();
                setState(Player.STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    /**
     * Every argument but the load control, bandwidth meter and looper is ignored, so a given Clock
     * never drives the position; ExoPlayer builds its renderers, track selection and analytics
     * from them.
     */
    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        init(loadControl, bandwidthMeter, looper);
    }

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Clock clock, Looper looper) {
        init(loadControl, bandwidthMeter, looper);
    }

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        init(loadControl, bandwidthMeter, looper);
    }

    private void init(LoadControl loadControl, BandwidthMeter bandwidthMeter, Looper looper) {
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.handler = new Handler(looper);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * The view is only held and nothing is ever drawn into it, whereas ExoPlayer renders decoded
     * frames onto its surface.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        videoOutput = surfaceView;
    }

    public void setVideoTextureView(TextureView textureView) {
        videoOutput = textureView;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        snapshot();
        if (resetPosition) positionMs = 0;
        if (resetState) durationMs = C.TIME_UNSET;
        final int id = ++loadId;
        setState(Player.STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MediaSource.Info info = mediaSource.load(bandwidthMeter);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (id == loadId) onLoaded(info);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (id != loadId) return;
                            for (Player.EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(e));
                            setState(Player.STATE_IDLE);
                        }
                    });
                }
            }
        }, "ExoPlayer:Loader").start();
    }

    private void onLoaded(MediaSource.Info info) {
        durationMs = info.durationMs;
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) positionMs = durationMs;
        baseRealtime = SystemClock.elapsedRealtime();
        if (info.width > 0 && info.height > 0) {
            // Rotation and pixel ratio are always 0 and 1f here; ExoPlayer passes the values from
            // the video track's format.
            for (VideoListener l : videoListeners) l.onVideoSizeChanged(info.width, info.height, 0, 1f);
        }
        setState(Player.STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        snapshot();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        snapshot();
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
            // 跳转后重新缓冲
            setState(Player.STATE_BUFFERING);
            final int id = loadId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id == loadId && playbackState == Player.STATE_BUFFERING) {
                        baseRealtime = SystemClock.elapsedRealtime();
                        setState(Player.STATE_READY);
                    }
                }
            });
        }
        // Fired at once inside seekTo, even when idle; ExoPlayer reports it only after its
        // playback thread has handled the seek.
        for (Player.EventListener l : listeners) l.onSeekProcessed();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        snapshot();
        speed = parameters == null ? 1f : parameters.speed;
        for (Player.EventListener l : listeners) l.onPlaybackParametersChanged(new PlaybackParameters(speed));
        scheduleEnd();
    }

    public long getCurrentPosition() {
        long p = positionMs;
        // Derived from elapsed wall-clock time times speed, not from rendered media: 10 000 ms
        // plus 2 000 ms elapsed at speed 1.5 gives 13 000.
        if (isRunning()) p += (long) ((SystemClock.elapsedRealtime() - baseRealtime) * speed);
        return durationMs == C.TIME_UNSET ? p : Math.min(p, durationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return durationMs;
    }

    public long getBufferedPosition() {
        long p = getCurrentPosition();
        if (playbackState != Player.STATE_READY && playbackState != Player.STATE_ENDED) return p;
        // The load control's whole maximum buffer counts as loaded as soon as READY (position 10
        // 000 gives 60 000 with the default 50 000, capped at the duration); ExoPlayer reports
        // only what it has actually loaded.
        long ahead = p + loadControl.getMaxBufferMs();
        return durationMs == C.TIME_UNSET ? ahead : Math.min(ahead, durationMs);
    }

    public long getContentBufferedPosition() {
        return getBufferedPosition();
    }

    public void stop() {
        snapshot();
        loadId++;
        handler.removeCallbacks(endCheck);
        setState(Player.STATE_IDLE);
    }

    public void release() {
        snapshot();
        loadId++;
        handler.removeCallbacksAndMessages(null);
        playbackState = Player.STATE_IDLE;
        videoOutput = null;
    }

    private boolean isRunning() {
        return playbackState == Player.STATE_READY && playWhenReady;
    }

    private void snapshot() {
        positionMs = getCurrentPosition();
        baseRealtime = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        playbackState = state;
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (isRunning() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(1, (long) ((durationMs - getCurrentPosition()) / speed)));
        }
    }
}
