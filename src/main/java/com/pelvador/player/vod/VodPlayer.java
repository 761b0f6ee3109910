/*
 * Plays on-demand video through an ExoPlayer subclass that also implements the shared player
 * interface. A path becomes an HLS or progressive media source that is prepared and started, and
 * pause and seekto save a position that the next start of the same video resumes from. ExoPlayer
 * state changes are mapped onto the interface's own states and posted, along with errors, to one
 * listener on the main thread. Video size reports either go to a supplied VodPlayerView or resize
 * a plain SurfaceView inside its parent according to the draw mode. An inner LogReport, created by
 * setLogParam, turns state changes, seeks and timers into HTTP report requests carrying play time,
 * stall counts and a bandwidth figure.
 */
package com.pelvador.player.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.pelvador.player.AsyncHttpsURLConnection;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerInnerListener;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayer extends SimpleExoPlayer implements VHPlayer {

    /**
     * The source built by the last prepare(String) or startPlay call; each of those calls replaces
     * it.
     */
    private MediaSource mediaSource;
    private Context mContext;
    private PlayerEventListener eventListener;
    private VodPlayer.VideoListener videoListener;
    private SurfaceView surfaceView;
    private VodPlayerView playerView;
    private VHPlayerListener mListener;
    /**
     * Last size reported by onVideoSizeChanged; both stay 0 until the first report.
     */
    private int videoWidth, videoHeight;
    /**
     * Parent sizes per orientation. The portrait pair is read once and then reused while both are
     * non-zero; the landscape pair is read again on every resize.
     */
    private int surWL, surHL, surWP, surHP;
    private int windowOrientation;
    private static final String TAG = "VodPlayer";
    private int startWindow = C.INDEX_UNSET;
    /**
     * Position in ms that the next startPlay seeks to before preparing; TIME_UNSET means play from
     * the start. Set by pause and seekto, cleared by a new path and by release.
     */
    private long startPosition = C.TIME_UNSET;
    /**
     * Set on the first BUFFERING report and cleared on READY, so repeated BUFFERING reports during
     * one stall notify listeners only once.
     */
    private boolean buffering = false;
    /**
     * NONE until the full constructor sets IDLE, then follows ExoPlayer states, and returns to
     * NONE on release.
     */
    private Constants.State state = Constants.State.NONE;
    // 播放器内部日志消息处理器
    private VHPlayerInnerListener innerListener;
    // 最大播放进度
    private long maxSeek = 0;
    // 自由拖拽
    private boolean freeSeekAble = true;
    // 当前播放的uri
    private Uri currentUri;
    /**
     * Null until setLogParam is called; every use in the player is guarded by a null check.
     */
    private LogReport logReport;
    /**
     * Draw mode read by changeVideoSize: 0 fills the parent, 1 scales by the larger ratio so the
     * whole video fits inside, 2 scales by the smaller ratio so the video covers the parent.
     */
    private int mode = 0;
    // 是否重新进行了分发
    private boolean hasDispatch = false;
    // 默认bufferforplayback 2.5s
    private static int bufferForPlaybackMs = 2500;
    // 默认bufferforplaybackafterrebuffer 5s
    private static int bufferForPlaybackAfterRebufferMs = 5000;
    // 默认minbuffer 15s
    private static int minBufferMs = 15000;
    // 默认maxbuffer 30s
    private static int maxBufferMs = 30000;
    /**
     * Shared by every instance made through newInstance, and read by LogReport to compute the tf
     * figure.
     */
    private static BandwidthMeter singletonBandwidthMeter;
    /**
     * Handler on the main looper; all listener callbacks are posted through it.
     */
    private Handler mDispatch;
    private String userAgent;

    /**
     * Only the constructor taking an application Looper sets the context, listeners, state,
     * handler and user agent; newInstance uses that one.
     */
    protected VodPlayer(Context context,
                        RenderersFactory renderersFactory,
                        TrackSelector trackSelector,
                        LoadControl loadControl,
                        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                        BandwidthMeter bandwidthMeter,
                        AnalyticsCollector.Factory analyticsCollectorFactory,
                        Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, looper);
    }

    protected VodPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, BandwidthMeter bandwidthMeter, AnalyticsCollector.Factory analyticsCollectorFactory, Clock clock, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, drmSessionManager, bandwidthMeter, analyticsCollectorFactory, clock, looper);
    }

    protected VodPlayer(Context context,
                        RenderersFactory renderersFactory,
                        TrackSelector trackSelector,
                        LoadControl loadControl,
                        BandwidthMeter bandwidthMeter,
                        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                        Looper applicationLooper) {
        super(context, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, applicationLooper);
        mContext = context;
        eventListener = new PlayerEventListener();
        addListener(eventListener);
        videoListener = new VideoListener();
        addVideoListener(videoListener);
        state = Constants.State.IDLE;
        // Built on the main looper, not the player's looper, so listener callbacks always run on
        // the UI thread.
        mDispatch = new Handler(Looper.getMainLooper());
        userAgent = Util.getUserAgent(mContext, "VHallPlayer3");
    }

    /**
     * Lazily builds one meter for the process under the class lock; the context passed on the
     * first call is the one used to build it.
     */
    private static synchronized BandwidthMeter getDefaultBandwidthMeter(Context context) {
        if (singletonBandwidthMeter == null) {
            singletonBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        }
        return singletonBandwidthMeter;
    }

    public static VodPlayer newInstance(Context context) {
        // The static buffer durations are read here, so setBufferDurationsMs affects only players
        // created after it. No DRM session manager is passed, and Util.getLooper gives the calling
        // thread's looper, or the main looper if the thread has none.
        LoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs).createDefaultLoadControl();
        return new VodPlayer(context,
                new DefaultRenderersFactory(context),
                new DefaultTrackSelector(), loadControl,
                getDefaultBandwidthMeter(context),
                null,
                Util.getLooper());
    }

    /**
     * 可设置缓冲大小
     *
     * @param minBufferMs                    最小缓冲大小(毫秒)
     * @param maxBufferMs                    最大缓冲大小(毫秒)
     * @param bufferForPlaybackMs            起播时缓冲大小(毫秒)
     * @param bufferForPlaybackAfterRebuffer 卡顿后缓冲大小(毫秒)
     */
    public static void setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebuffer) {
        // Values are stored as given, without checks, and apply to every later newInstance call,
        // not to existing players.
        VodPlayer.minBufferMs = minBufferMs;
        VodPlayer.maxBufferMs = maxBufferMs;
        VodPlayer.bufferForPlaybackMs = bufferForPlaybackMs;
        VodPlayer.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebuffer;
    }

    /**
     * 是否允许自由拖拽
     *
     * @return
     */
    public boolean isFreeSeekAble() {
        return freeSeekAble;
    }

    /**
     * 设置允许自由拖拽的
     *
     * @param freeSeekAble
     */
    public void setFreeSeekAble(boolean freeSeekAble) {
        this.freeSeekAble = freeSeekAble;
    }

    /**
     * Furthest position in ms that seekto will allow when free seeking is off; raised in seekto
     * and set to the duration on STATE_ENDED.
     */
    public long getMaxSeek() {
        return maxSeek;
    }

    public void setMaxSeek(long maxSeek) {
        this.maxSeek = maxSeek;
    }

    /**
     * 是否重新进行过分发
     *
     * @return 是或否
     */
    public boolean isHasDispatch() {
        // When true, startPlay keeps currentUri, maxSeek and the saved start position even if the
        // path differs from the current one.
        return hasDispatch;
    }

    /**
     * 设置是否重新进行了分发
     *
     * @param hasDispatch
     */
    public void setHasDispatch(boolean hasDispatch) {
        this.hasDispatch = hasDispatch;
    }

    /**
     * 设置直播视频显示模式
     *
     * @param mode {@link Constants.PelvaDorPlayMode}
     */
    @Override
    public void setDrawMode(int mode) {
        // A VodPlayerView takes precedence and is handed the mode and video size. Otherwise a
        // SurfaceView is resized at once, and with neither set the mode is only stored for the
        // next size change.
        this.mode = mode;
        if (playerView != null) {
            playerView.setDrawMode(mode);
            playerView.setVideoWH(videoWidth, videoHeight);
            return;
        }
        if (surfaceView != null) {
            changeVideoSize();
        }
        return;

    }

    /**
     * Sizes the SurfaceView from the video and parent sizes. Example in portrait: video 1920x1080
     * in a 1080x1920 parent gives ratios 1.78 and 0.5625. Mode 1 takes 1.78, giving 1080x608,
     * which fits inside. Mode 2 takes 0.5625, giving 3414x1920, which covers the parent.
     */
    private void changeVideoSize() {
        int bestWidth;
        int bestHeight;
        float scale = 0;
        Configuration configuration = mContext.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            windowOrientation = Configuration.ORIENTATION_PORTRAIT;
            // Portrait parent size is cached after the first non-zero read, so a later change in
            // portrait parent size is not picked up here.
            if (surWP == 0 || surHP == 0) {
                surWP = ((View) surfaceView.getParent()).getWidth();
                surHP = ((View) surfaceView.getParent()).getHeight();
            }
            if (mode == 1) {
                scale = Math.max((float) videoWidth / (float) surWP, (float) videoHeight / (float) surHP);
            } else if (mode == 2) {
                scale = Math.min((float) videoWidth / (float) surWP, (float) videoHeight / (float) surHP);
            }
            if (mode == 0) {
                bestWidth = surWP;
                bestHeight = surHP;
            } else {
                // Before the first video size report, width, height and scale are all 0, so 0/0
                // gives NaN, which casts to 0; the 0 check below then turns it into MATCH_PARENT.
                bestWidth = (int) Math.ceil(videoWidth / scale);
                bestHeight = (int) Math.ceil(videoHeight / scale);
            }
        } else {
            //全屏
            windowOrientation = Configuration.ORIENTATION_LANDSCAPE;
            // In landscape the parent's height is stored as the width and its width as the height,
            // and the ratios and the fill size below pair them crosswise to match.
            surWL = ((View) surfaceView.getParent()).getHeight();
            surHL = ((View) surfaceView.getParent()).getWidth();
            if (mode == 1) {
                scale = Math.max((float) videoWidth / (float) surHL, (float) videoHeight / (float) surWL);
            } else if (mode == 2) {
                scale = Math.min((float) videoWidth / (float) surHL, (float) videoHeight / (float) surWL);
            }
            if (mode == 0) {
                bestWidth = surHL;
                bestHeight = surWL;
            } else {
                bestWidth = (int) Math.ceil(videoWidth / scale);
                bestHeight = (int) Math.ceil(videoHeight / scale);
            }
        }
        // A size of 0 becomes -1 (MATCH_PARENT), so the surface fills its parent until the real
        // sizes are known.
        surfaceView.getLayoutParams().width = bestWidth == 0 ? -1 : bestWidth;
        surfaceView.getLayoutParams().height = bestHeight == 0 ? -1 : bestHeight;
        // Only RelativeLayout and LinearLayout parents get centering; with other layout params the
        // resized surface keeps its existing placement.
        if (surfaceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) surfaceView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (surfaceView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) surfaceView.getLayoutParams()).gravity = Gravity.CENTER;
        }
    }

    /**
     * 获取当前状态
     *
     * @return {@link Constants.State}
     */
    @Override
    public Constants.State getState() {
        return this.state;
    }

    /**
     * 设置显示视频的SurfacView
     *
     * @param surfaceView
     */
    @Override
    public void setDisplay(SurfaceView surfaceView) {
        // A null view is ignored and any previously set surface stays in use.
        if (surfaceView == null) {
            return;
        }
        this.surfaceView = surfaceView;
        // Every call adds one more listener to the view passed in, and each one calls
        // changeVideoSize on every layout pass.
        this.surfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                changeVideoSize();
            }
        });
        setVideoSurfaceView(this.surfaceView);

    }

    /**
     * 设置显示视频的VodPlayerView
     *
     * @param playerView
     */
    public void setDisplay(VodPlayerView playerView) {
        if (playerView == null) {
            return;
        }
        this.playerView = playerView;
        // Renders into the view's TextureView; sizing is then left to VodPlayerView rather than
        // changeVideoSize.
        setVideoTextureView(this.playerView.getTextureView());
    }

    /**
     * 通过{@link SimpleExoPlayer#prepare(MediaSource)}准备播放器
     *
     * @param source
     * @param uri
     */
    @Deprecated
    public void prepare(MediaSource source, Uri uri) {
        super.prepare(source);
    }

    @Override
    public void prepare(String path) {
        // Prepares without starting: the position is kept (resetPosition false) and the player
        // state is reset (resetState true).
        setPlayWhenReady(false);
        // buildMediaSource throws IllegalStateException for DASH or SmoothStreaming paths, and
        // that exception propagates to the caller.
        mediaSource = buildMediaSource(Uri.parse(path), null);
        prepare(mediaSource, false, true);

    }

    @Override
    public void startPlay(String path) {
        // The start report is sent before the empty-path check, so a start is reported even when
        // the path is then rejected.
        if (logReport != null) {
            logReport.setURL(path);
            try {
                logReport.sendReport(LogReport.kPullStart);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // An empty path reports error type -1 with code 0 and leaves the player untouched.
        if (TextUtils.isEmpty(path)) {
            sendError(-1, 0, "播放失败");
            return;
        }
        if (!hasDispatch) {
            Uri tmpUri = Uri.parse(path);
            // Without redistribution a different path is another video: its furthest point and
            // the position saved for the previous video are reset.
            if (!tmpUri.equals(currentUri)) {
                currentUri = tmpUri;
                maxSeek = 0;
                startPosition = C.TIME_UNSET;
            }
        }
        setPlayWhenReady(true);
        // A fresh source is built on every start, even for the same path.
        mediaSource = buildMediaSource(Uri.parse(path), null);
        // A position saved by pause or seekto is kept across a new start of the same video (or of
        // a redistributed url): the player seeks there first and prepare is told not to reset
        // position, so playback resumes instead of starting from zero.
        boolean haveStartPosition = startPosition != C.TIME_UNSET;
        if (haveStartPosition) {
            seekTo(startPosition);
        }
        // Example: pause at 42000 ms, then startPlay with the same path seeks to 42000 and
        // prepares with resetPosition false, so playback resumes at 42 s.
        prepare(mediaSource, !haveStartPosition, false);
    }

    @Override
    public void pause() {
        // Saving the position here lets the next startPlay on the same video resume from this
        // point.
        startPosition = getCurrentPosition();
        setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        setPlayWhenReady(true);
    }

    @Override
    public void release() {
        // The ExoPlayer is released first, then listeners and callbacks are detached. Anything
        // already posted to the main thread finds mListener null and does nothing.
        super.release();
        removeListener(eventListener);
        removeVideoListener(videoListener);
        videoListener = null;
        mListener = null;
        innerListener = null;
        eventListener = null;
        state = Constants.State.NONE;
        startPosition = C.TIME_UNSET;
        if (logReport != null) {
            logReport.release();
        }
    }

    @Override
    public void seekto(long startTime) {
        // maxSeek is raised only from the position seen at seek time, not tracked continuously.
        // Example with free seeking off: after playing to 60000 ms, seekto(90000) is ignored and
        // seekto(30000) is allowed, while maxSeek stays 60000.
        if (maxSeek < getPosition()) {
            maxSeek = getPosition();
        }
        if (!freeSeekAble && startTime > maxSeek) {
            return;
        }
        // startSeekTo adds the play time up to the pre-seek position, and finishSeekTo rebases on
        // the position read after seekTo, so the jump itself is not counted as play time.
        if (logReport != null) {
            logReport.startSeekTo();
        }
        // Stored so that a later startPlay of the same video resumes at the sought position.
        startPosition = startTime;
        seekTo(startTime);
        if (logReport != null) {
            logReport.finishSeekTo();
        }
    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {

    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {

    }

    @Override
    public void setLogParam(String param) {
        // The previous report is flushed and its timers and worker thread are stopped before a new
        // one is built from the JSON parameter string.
        if (logReport != null) {
            logReport.release();
            logReport = null;
        }
        logReport = new LogReport(param, this);
    }

    @Override
    public float setSpeed(float speed) {
        // Returns the requested speed as given, not a value read back from the player.
        setPlaybackParameters(new PlaybackParameters(speed));
        return speed;
    }

    @Override
    public long getContentPosition() {
        return super.getContentPosition();
    }

    @Override
    public long getPosition() {
        return getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // True only in START, which is READY with playWhenReady set; buffering or paused states
        // return false.
        return state == Constants.State.START;
    }

    @Override
    public void setListener(VHPlayerListener listener) {
        // Null is ignored, so a listener cannot be cleared through this method; only release
        // clears it.
        if (listener != null) {
            mListener = listener;
        }

    }

    /**
     * Maps ExoPlayer playback states onto Constants.State, feeds LogReport and notifies both the
     * inner listener and mListener; callbacks other than state change and error are ignored.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (logReport != null) {
                // LogReport sees every state change first, including the repeated BUFFERING
                // reports filtered out below, so its stall timing starts on each one.
                logReport.stateChanged(playWhenReady, playbackState);
            }
            switch (playbackState) {
                case Player.STATE_IDLE:
                    state = Constants.State.IDLE;
                    onStateChanged(state);
                    break;
                case Player.STATE_BUFFERING:
                    state = Constants.State.BUFFER;
                    // On a repeated report the state field is still set to BUFFER, but no callback
                    // or inner event is sent.
                    if (buffering) {
                        return;
                    }
                    buffering = true;
                    onStateChanged(state);
                    if (innerListener != null) {
                        innerListener.onEvent(4, "");
                    }
                    break;
                case Player.STATE_READY:
                    // Clearing the flag lets the next stall notify listeners again.
                    buffering = false;
                    // READY without playWhenReady, for example after pause or prepare(String),
                    // maps to STOP.
                    state = playWhenReady ? Constants.State.START : Constants.State.STOP;
                    onStateChanged(state);
                    if (innerListener != null) {
                        innerListener.onEvent(5, "");
                    }
                    break;
                case Player.STATE_ENDED:
                    state = Constants.State.END;
                    // Playback is left stopped at the end, so resume or startPlay is needed to
                    // play again.
                    setPlayWhenReady(false);
                    onStateChanged(state);
                    // Setting maxSeek to the duration lets seekto reach any point after the video
                    // has ended, even with free seeking off.
                    maxSeek = getDuration();
                    break;
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // A data-pack report is flushed on error. When an inner listener is set it gets the
            // error event and mListener receives no onError.
            if (logReport != null) {
                logReport.playerError();
            }
            if (innerListener != null) {
                innerListener.onEvent(3, "");
            } else {
                sendError(-1, 0, "");
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    }

    /**
     * Records the video size and routes every size change to either the VodPlayerView or
     * changeVideoSize.
     */
    private class VideoListener implements com.google.android.exoplayer2.video.VideoListener {


        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
            // Stored so that setDrawMode and later surface resizes can reuse the last known size.
            videoWidth = width;
            videoHeight = height;
            if (playerView != null) {
                playerView.setDrawMode(mode);
                playerView.setVideoWH(width, height);
                return;
            }
            if (surfaceView != null) {
                changeVideoSize();
            }
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            // Resizes the SurfaceView only; a VodPlayerView handles its own sizing.
            if (surfaceView != null) {
                changeVideoSize();
            }
        }

        @Override
        public void onRenderedFirstFrame() {

        }

    }

    /**
     * Listener callbacks are posted to the main looper so they reach the UI thread whatever thread
     * ExoPlayer calls back on; mListener is read again when the post runs, and a release in
     * between drops the callback.
     */
    private void sendEvent(final int code, final String info) {
        if (mListener == null) return;
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) mListener.onEvent(code, info);
            }
        });
    }

    private void sendError(final int type, final int errorCode, final String msg) {
        // Errors are dropped when no listener is set at the time of the call, or when release
        // has cleared it by the time the posted task runs.
        if (mListener == null) return;
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) mListener.onError(type, errorCode, msg);
            }
        });
    }

    private void onStateChanged(final Constants.State state) {
        // Posts even when no listener is set, and the state value is captured, so the listener
        // gets the state as it was at the change even if the field has moved on.
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onStateChanged(state);
                }
            }
        });
    }

    public void setInnerListener(VHPlayerInnerListener listener) {
        this.innerListener = listener;
    }

    /**
     * The type is inferred from the path's extension: ".m3u8" gives HLS, while ".mp4" and other
     * unrecognized extensions give a progressive extractor source. ".mpd" and ".ism" reach the
     * default branch and throw. A new data source factory with the player's user agent is built on
     * each call.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(uri, overrideExtension);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, new DefaultHttpDataSourceFactory(userAgent));
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory()).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Collects playback statistics and sends report requests. Instances are created by setLogParam
     * and driven by startPlay, seekto, state changes, errors and release. While playing, three
     * timers run: a one-minute report, a 30-second data pack and a one-second play-time sampler. A
     * worker thread is also woken after each report.
     */
    public class LogReport {

        private final String TAG = "LogReport";
        /**
         * Filled by setURL and sent with every report as sd, fd and, when the parameter has no
         * aid, p.
         */
        private String mHost = "", mStreamName = "", mFD = "";
        /**
         * JSON object text used as the base of every report; "{}" when no parameter was given.
         */
        private String mExtendParam = "{}";
        private SimpleExoPlayer exoPlayer;
        private long startTime = 0, pauseTime = 0, startBufferTime = 0,
                stopBufferTime = 0;
        private boolean isStartBuffer = false;

        /**
         * Incremented each time more than 30 minutes pass between reports, and appended to the
         * session id as "_n".
         */
        private int sessionIdSuffixNum;
        /**
         * Replaced on every report by the "s" value of the parameter JSON, which is "" when that
         * key is absent.
         */
        private String sessionId;

        private final static int BUFFER_PLAYER = 94001;
        private Long pauseTimes;
        private long catonTimes;
        private long lastKeepAliveTime;

        private static final long MINUTES_30 = 1000L * 60 * 30;

        // 添加数据包数量及卡顿次数
        private int catonCount, catonDatePackCount;
        /**
         * catonAllTimes is cleared each minute by refreshReportDataClear; catonDatePackTimes is
         * cleared by each data-pack report.
         */
        private long catonAllTimes, catonDatePackTimes;
        private long mNewStartTimes;
        // 卡顿相关
        private Timer timer = null;
        /**
         * Set by release to end the worker thread's loop.
         */
        private AtomicBoolean quit;
        private final Object syncThread;
        /**
         * Tasks queued by runOnThread and run on the worker thread when it is next woken.
         */
        private final Queue<Runnable> mRunOnThread;
        /**
         * Bitrate estimate at the last ALIVE or DATAPACK report; each of those reports sends the
         * rise since then as tf.
         */
        private long downloadByte = 0;
        private final long oneMinuteMS = 1000 * 60 + 100;
        /**
         * Initial delay of the one-minute timer; refreshReportDataClear sets it to oneMinuteMS,
         * which holds the same value.
         */
        private long oneMinuteDelayTimes = 1000 * 60 + 100;
        private final long halfMinuteMS = 1000 * 30 + 100;
        private final long oneMS = 1000;
        /**
         * Milliseconds of content-position advance: mRunTimes is cleared by each data pack,
         * mOneMinuteRunTimes each minute.
         */
        private int mRunTimes = 0, mOneMinuteRunTimes = 0;
        private long lastPlayTime = 0;

        /**
         * Starts a worker thread that waits on syncThread while the queue is empty and runs all
         * queued tasks after each wake-up; sendReport and release call notify on syncThread.
         */
        public LogReport(String mExtendParam, SimpleExoPlayer exoPlayer) {
            syncThread = new Object();
            updateLastKeepAliveTime();
            this.exoPlayer = exoPlayer;
            if (mExtendParam != null)
                this.mExtendParam = mExtendParam;
            quit = new AtomicBoolean(false);
            catonCount = 0;
            catonDatePackCount = 0;
            // The field is always null at this point, so the id becomes "Android" plus the current
            // time until the first report overwrites it.
            if (sessionId == null || sessionId.length() <= 0) {
                sessionId = "Android" + System.currentTimeMillis();
            }
            mRunOnThread = new LinkedList<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!quit.get()) {
                        synchronized (syncThread) {
                            try {
                                if (mRunOnThread.isEmpty()) {
                                    syncThread.wait();
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                        // runAll locks the queue itself, the same lock runOnThread takes, so
                        // adding and draining do not interleave.
                        runAll(mRunOnThread);
                    }
                }
            }).start();
        }

        /**
         * Example: a path "/vod/abc/index.m3u8" gives the stream name "abc", the second-to-last
         * segment, while "/vod/abc/file.mp4" gives "file.mp4". mFD is the url with any query
         * string cut off at the first "?".
         */
        public void setURL(String url) {
            Uri uri = Uri.parse(url);
            mHost = uri.getHost();
            String path = uri.getPath();
            if (path != null && path.contains("/")) {
                String[] segments = path.split("/");
                if (segments != null && segments.length >= 2) {
                    if (path.endsWith(".mp4")) {
                        mStreamName = segments[segments.length - 1];
                    } else {
                        mStreamName = segments[segments.length - 2];
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    String[] split = url.split("[?]");
                    mFD = split[0];
                } else {
                    mFD = url;
                }
            }
        }

        public void startSeekTo() {
            long position = exoPlayer.getContentPosition();
            // The difference is cast to int, and a position behind lastPlayTime adds a negative
            // amount.
            mRunTimes += (int) (position - lastPlayTime);
            mOneMinuteRunTimes += (int) (position - lastPlayTime);
            lastPlayTime = position;
        }

        public void finishSeekTo() {
            lastPlayTime = exoPlayer.getContentPosition();
        }

        /**
         * The first call records startTime, and later calls record mNewStartTimes instead. If
         * playback was stopped, a pause-type report is sent. The timers are created only when none
         * exist, so repeated READY reports while playing do not add more.
         */
        public void startPlayer() {
            // 标记启动时间
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                mNewStartTimes = System.currentTimeMillis();
            }
            try {
                if (isStopPlay) {
                    sendReport(BUFFER_PAUSE);// 发送播放回复
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (timer == null) {
                timer = new Timer();
                // Every minute this sends an alive report and a player report, then clears the
                // per-minute counters. The first run comes after oneMinuteDelayTimes.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // 每分钟发送alive报告
                            sendReport(BUFFER_ALIVE);

                            // 每分钟发送卡顿
                            sendReport(BUFFER_PLAYER);

                            // 每分钟刷新数据
                            refreshReportDataClear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, oneMinuteDelayTimes, oneMinuteMS);
                // 每30秒发送上报
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Every 30 seconds this sends a data pack with play time and stalls
                            // since the last pack.
                            sendReport(BUFFER_DATAPACK);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, halfMinuteMS, halfMinuteMS);
                // 每1秒统计播放时长
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This samples the content position on the Timer thread each second and
                        // adds how far it moved since the last sample.
                        long position = exoPlayer.getContentPosition();
                        mRunTimes += (int) (position - lastPlayTime);
                        mOneMinuteRunTimes += (int) (position - lastPlayTime);
                        lastPlayTime = position;
                    }
                }, oneMS, oneMS);
            }
            // Clearing isStartBuffer makes a READY report without a BUFFERING report before it not
            // count as a stall.
            isStartBuffer = false;
            isStopPlay = false;
        }

        private void updateSessionId() {
            // Example: a report 31 minutes after the previous one raises the suffix from 0 to 1,
            // so later reports use "<id>_1".
            if (System.currentTimeMillis() - lastKeepAliveTime > MINUTES_30 && !TextUtils.isEmpty(sessionId)) {
                sessionIdSuffixNum++;
            }
            updateLastKeepAliveTime();
        }

        private void updateLastKeepAliveTime() {
            lastKeepAliveTime = System.currentTimeMillis();
        }

        public void stop() {
            stopPlayer();
        }

        /**
         * Set by stopPlayer so that the next startPlayer sends a pause-type report first.
         */
        private boolean isStopPlay = false;

        /**
         * 停止播放
         */
        private void stopPlayer() {
            // Sends stop and data-pack reports and cancels all three timers; the next startPlayer
            // recreates them.
            pauseTime = System.currentTimeMillis();
            pauseTimes = System.currentTimeMillis();
            isStopPlay = true;
            try {
                sendReport(BUFFER_STOP);// 发送停止上报
                sendReport(BUFFER_DATAPACK);// 发送播放数据上报
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Only flushes a data pack; the timers keep running.
         */
        public void playerError() {
            try {
                sendReport(BUFFER_DATAPACK);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a final data pack and cancels the timers, then wakes the worker before setting
         * quit.
         */
        public void release() {
            try {
                sendReport(BUFFER_DATAPACK);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            synchronized (syncThread) {
                syncThread.notify();
            }
            quit.set(true);
        }

        /**
         * The first READY after buffering only records stopBufferTime, so the initial load is not
         * counted. Each later READY after a BUFFERING report counts one stall. Example: buffering
         * at t=10000 and ready at t=11500 adds one stall of 1500 ms to both the per-minute and
         * per-pack totals.
         */
        public void stateChanged(boolean playWhenReady, int state) {
            switch (state) {
                case Player.STATE_BUFFERING:
                    isStartBuffer = true;
                    startBufferTime = System.currentTimeMillis();
                    break;
                case Player.STATE_READY:
                    if (isStartBuffer) {
                        if (stopBufferTime == 0) {
                            stopBufferTime = System.currentTimeMillis();
                        } else {
                            catonCount += 1;
                            catonDatePackCount += 1;
                            catonTimes = System.currentTimeMillis() - startBufferTime;
                            catonAllTimes += catonTimes;
                            catonDatePackTimes += catonTimes;
                        }
                    }
                    // 根据是否准备好播放
                    if (playWhenReady) {
                        // Goes through the outer player's logReport field, which refers to this
                        // instance unless setLogParam has since replaced it.
                        logReport.startPlayer();
                    } else {
                        logReport.stopPlayer();
                    }
                    break;
            }

        }


        /**
         * 日志上报
         *
         * @throws JSONException
         * @throws UnsupportedEncodingException
         */
        private void sendReport(int kPull) throws JSONException, UnsupportedEncodingException {
            // Each report starts from a fresh parse of the base parameter, so keys added here do
            // not carry over to the next report.
            updateSessionId();
            JSONObject jb = new JSONObject(mExtendParam);
            // A non-empty "aid" in the parameter takes precedence over the stream name parsed from
            // the url.
            if (jb.has("aid") && !TextUtils.isEmpty(jb.optString("aid"))) {
                jb.put("p", jb.optString("aid"));
            } else {
                jb.put("p", mStreamName);
            }
            jb.put("sd", mHost);
            jb.put("fd", mFD);
            if (kPull == BUFFER_PLAYER) {
                jb.put("tt", "" + mOneMinuteRunTimes);
                jb.put("_bt", "" + catonAllTimes);
                jb.put("_bc", catonCount);
            }
            if (kPull == BUFFER_ALIVE) {
                jb.put("tt", "" + mOneMinuteRunTimes);
                jb.put("_bc", catonCount);

                // tf is the change in the shared meter's bitrate estimate since the last ALIVE or
                // DATAPACK report, sent as 0 when the estimate fell or stayed level.
                long temp = singletonBandwidthMeter != null ? singletonBandwidthMeter.getBitrateEstimate() : 0;
                long tf = temp - downloadByte;
                jb.put("tf", tf > 0 ? tf : 0);
                downloadByte = temp;
            }
            if (kPull == BUFFER_DATAPACK) {
                long temp = singletonBandwidthMeter != null ? singletonBandwidthMeter.getBitrateEstimate() : 0;
                long tf = temp - downloadByte;
                jb.put("tf", tf > 0 ? tf : 0);
                downloadByte = temp;

                // The data pack sends play time and stalls since the last pack, then zeroes those
                // counters.
                jb.put("tt", mRunTimes);
                jb.put("_bt", catonDatePackTimes + "");
                jb.put("_bc", catonDatePackCount);
                catonDatePackCount = 0;
                catonDatePackTimes = 0;
                catonTimes = 0;
                mRunTimes = 0;
            }

            // host, s and bu come from the parameter JSON; a missing bu is sent as 0.
            String host = jb.optString("host");
            sessionId = jb.optString("s");
            int bu = jb.optInt("bu");
            String token = jb.toString();

            StringBuilder urlSB = new StringBuilder();
            urlSB.append(host).append("?");
            StringBuilder paramSB = new StringBuilder();
            // The query carries the report code as k, a time-based id, the session id with any
            // suffix, bu, and the whole JSON as Base64 in token; NO_WRAP keeps line breaks out of
            // the url.
            paramSB.append("k=").append(kPull).append("&").append("id=Android").append(System.currentTimeMillis()).append("&");
            paramSB.append("s=").append(createSessionId()).append("&");
            paramSB.append("bu=").append(bu).append("&");

            StringBuilder tokenSB = new StringBuilder();
            tokenSB.append("token=").append(new String(Base64.encode(token.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8")));
            urlSB.append(paramSB).append(tokenSB);
            AsyncHttpsURLConnection connection = new AsyncHttpsURLConnection(urlSB.toString(), null);
            connection.get();
            // Wakes the worker thread so queued tasks run after each report.
            synchronized (syncThread) {
                syncThread.notify();
            }
        }


        /**
         * Example: session id "abc" with suffix 0 gives "abc"; with suffix 2 it gives "abc_2".
         */
        private String createSessionId() {
            return String.format("%s%s", sessionId, sessionIdSuffixNum > 0 ? "_" + sessionIdSuffixNum : "");
        }

        /**
         * These codes are sent as the k parameter to tell the report kinds apart.
         */
        private final static int BUFFER_STOP = 92002;
        private final static int BUFFER_ALIVE = 92003;
        private final static int BUFFER_PAUSE = 92004;
        private final static int BUFFER_DATAPACK = 92005;
        private final static int BUFFER_START = 92001;

        /**
         * Exposed so that startPlay can send the start report.
         */
        protected final static int kPullStart = BUFFER_START;

        /**
         * Clears only the per-minute counters; the data-pack counters and mRunTimes are left for
         * the 30-second report.
         */
        private void refreshReportDataClear() {
            catonCount = 0;
            catonAllTimes = 0;

            mOneMinuteRunTimes = 0;
            pauseTimes = 0L;
            oneMinuteDelayTimes = oneMinuteMS;
        }

        /**
         * Drains the queue while holding its lock, so a task that calls runOnThread on this thread
         * is added and run in the same pass.
         */
        private void runAll(Queue<Runnable> queue) {
            synchronized (queue) {
                while (!queue.isEmpty()) {
                    queue.poll().run();
                }
            }
        }

        /**
         * Queues without waking the worker, so the task runs only after the next report or release
         * notifies it.
         */
        protected void runOnThread(Runnable runnable) {
            synchronized (mRunOnThread) {
                mRunOnThread.add(runnable);
            }
        }
    }
}
