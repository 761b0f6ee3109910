/*
 * Bridges a native live-stream receiver to Java audio and video players and to a player listener.
 * The player is built through Builder, and startPlay registers mObs (which wraps this object as
 * its LiveCallback) with the native API, sends a JSON parameter string and starts reception.
 * Events arriving in notifyEvent go either to an inner listener or through dealEvent, which turns
 * them into state changes, errors and remapped events. All listener calls are posted to the main
 * looper. Video frames are handed to the video player, and audio frames to the audio player under
 * mAudioLock, which release also takes before tearing the audio player down.
 */
package com.pelvador.player.stream;

import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.pelvador.jni.PelvadorLiveApi;
import com.pelvador.jni.PelvadorLiveObs;
import com.pelvador.jni.VideoInfo;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerInnerListener;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.stream.play.impl.VHAudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pelvador 直播播放器
 */
public class LivePlayer implements PelvadorLiveObs.LiveCallback, VHPlayer {
    private static final String TAG = "LivePlayer";

    protected IVHAudioPlayer mAudioPlayer = null;   //音频播放类
    private final Object mAudioLock = new Object();     //音频写入与释放共用的锁
    protected IVHVideoPlayer mVideoPlayer = null;   //视频播放类
    private VHPlayerListener mListener = null;            //播放状态监听器
    private PelvadorLiveApi mAPI = null;                     //底层c++ so
    private PelvadorLiveObs mObs;                            //给底层 回调 数据
    private String url = "";                              //视频地址
    public boolean mPlaying = false;                      //是否在播放中

    //配置参数，会提供set方法，所以不是final
    private int mConnectTimeout = 5000;
    /**
     * Defaults to 0 and is sent as watch_reconnect_times; the Builder only accepts values above 0.
     */
    private int mReconnectTimes = 0;
    /**
     * Sent as buffer_time; the Builder ignores values of 0 or less, so 6 stays.
     */
    private int mBufferSeconds = 6;
    /**
     * Sent as video_decoder_mode; the Builder accepts only 1 or 2, but the public setter takes any
     * value.
     */
    private int mDecodeMode = 1;
    /**
     * Sent as live_format; the same 1-or-2 rule applies in the Builder.
     */
    private int mStreamType = 1;

    /**
     * Last frame size seen in notifyVideoData; 0 means no frame yet, which setVideoPlayer checks
     * before initialising a new player.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set to IDLE by init, to START, BUFFER or STOP by events and stopPlay, and back to NONE by
     * release.
     */
    private Constants.State state = Constants.State.NONE;

    /**
     * Bound to the main looper, so callbacks posted from any thread reach the listener on the main
     * thread.
     */
    private Handler mDispatch;

    /**
     * When set, it takes over every native event and dealEvent is never run.
     */
    private VHPlayerInnerListener innerListener;

    //构造方法私有
    private LivePlayer() {
        // The native instance comes from a shared accessor, and the audio player is created up
        // front so startPlay has one even when the Builder gets none.
        mAPI = PelvadorLiveApi.getPlayInstance();
        mObs = new PelvadorLiveObs(this);
        mDispatch = new Handler(Looper.getMainLooper());

        // 创建音频播放类
        mAudioPlayer = new VHAudioPlayer();
    }

    /**
     * mVideoPlayer must already be set by the Builder or setVideoPlayer, because it is
     * dereferenced without a check.
     */
    public void init(int width, int height) {
        mVideoPlayer.init(width, height);
        state = Constants.State.IDLE;
    }

    /**
     * Any existing track is released before a new one is built, so only one track is held at a
     * time.
     */
    public void decodeAudio(int hz, int channel, int encoding) {
        if (mAudioPlayer.isReady()) {
            mAudioPlayer.release();
            mAudioPlayer.init(hz, channel, encoding);
        } else {
            mAudioPlayer.init(hz, channel, encoding);
        }
    }

    public void setInnerListener(VHPlayerInnerListener innerListener) {
        this.innerListener = innerListener;
    }

    /**
     * Maps native event codes to listener calls: 2 and 5 give START, 4 gives BUFFER, 3 and 7
     * report errors -1 and -2 and stop reception, and 10, 12 and 23 are forwarded as -262, -265
     * and -274.
     */
    public void dealEvent(int event, String msg) {
        switch (event) {
            // With no break here, event 2 posts START and then BUFFER, and state ends as BUFFER.
            case 2:
                state = Constants.State.START;
                changeState(state);
                // 继续执行下面的缓冲状态
            case 4:
                state = Constants.State.BUFFER;
                changeState(state);
                break;
            // Both failure events stop reception after the error is posted; the differing codes
            // let the listener tell them apart.
            case 3:
                sendError(-1, msg);
                stopPlay();
                break;
            case 7:
                sendError(-2, msg);
                stopPlay();
                break;
            case 5:
                state = Constants.State.START;
                changeState(state);
                break;
            // The message text is passed on unchanged; only the event code is remapped.
            case 10:
                sendEvent(-262, msg);
                break;
            case 23:
                sendEvent(-274, msg);
                break;
            case 13:
                // 音频参数回调，按新参数重建音频播放器
                try {
                    // Missing keys read as 0 through optInt. For example, bitsPerSample 16,
                    // numOfChannels 2 and samplesPerSecond 44100 give init(44100,
                    // CHANNEL_OUT_STEREO, ENCODING_PCM_16BIT).
                    JSONObject obj = new JSONObject(msg);
                    int bitsPerSample = obj.optInt("bitsPerSample");
                    int channel = obj.optInt("numOfChannels");
                    int samplesPerSecond = obj.optInt("samplesPerSecond");
                    int dataFormat = 0;
                    int channelConfiguration = 0;
                    // Any depth other than 16, including a missing key, falls back to 8-bit PCM.
                    if (bitsPerSample == 16) {
                        dataFormat = AudioFormat.ENCODING_PCM_16BIT;
                    } else {
                        dataFormat = AudioFormat.ENCODING_PCM_8BIT;
                    }

                    // Only a count of exactly 1 gives mono; 0, 2 or more all give stereo.
                    if (channel == 1) {
                        channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
                    } else {
                        channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
                    }
                    // Leaves the switch without touching audio if release has already cleared the
                    // player.
                    if (mAudioPlayer == null) {
                        break;
                    }
                    if (mAudioPlayer.isReady()) {
                        mAudioPlayer.release();
                        mAudioPlayer.init(samplesPerSecond, channelConfiguration, dataFormat);
                    } else {
                        mAudioPlayer.init(samplesPerSecond, channelConfiguration, dataFormat);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                // 视频分辨率回调，宽高有效时才转发
                try {
                    JSONObject obj = new JSONObject(msg);
                    int w = obj.optInt("width");
                    int h = obj.optInt("height");
                    // A zero or missing width or height suppresses the -265 event entirely.
                    if(w!=0&&h!=0){
                        sendEvent(-265,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void notifyEvent(int event, String msg) {

        if (null != innerListener) {
            innerListener.onEvent(event, msg);
        } else {
            dealEvent(event, msg);
        }
    }

    @Override
    public void notifyVideoData(byte[] frame, int width, int height) {
        // The fields start at 0, so the first non-empty frame always triggers init. The size is
        // cached even with no video player, so a later setVideoPlayer can initialise from it.
        if (width != videoWidth || height != videoHeight) {      // 大小与原来不同，重新初始化视频解码器
            if (mVideoPlayer != null)
                mVideoPlayer.init(width, height);
            videoHeight = height;
            videoWidth = width;
        }
        if (mVideoPlayer != null && mVideoPlayer.isReady()) {
            mVideoPlayer.play(frame, width, height);
        }
    }

    @Override
    public int notifyAudioData(byte[] frame, int length) {
        // The lock is a fixed object, so a frame that arrives after release() has nulled
        // mAudioPlayer is simply dropped.
        synchronized (mAudioLock) {
            if (mAudioPlayer != null && mAudioPlayer.isReady()) {
                mAudioPlayer.play(frame, length);
            }
        }
        // Returns 1 whether or not the frame was played.
        return 1;
    }

    @Override
    public Constants.State getState() {
        return this.state;
    }

    @Override
    public void startPlay(String url) {
        // The callback is registered and parameters sent before reception starts; the url is kept
        // so resume can restart with it.
        mAPI.AddPlayerObs(mObs);
        this.url = url;
        mAPI.SetParam(getParam(), PelvadorLiveApi.LiveCreateType.kLivePlayer.getValue());
        // On a negative result an error is posted and mPlaying stays false.
        if (mAPI.StartRecv(this.url) < 0) {
            sendError(-1, "播放失败");
            return;
        }
        if (mAudioPlayer == null) {
            sendError(-1, "播放失败");
            return;
        }
        mAudioPlayer.start();
        // mPlaying becomes true only after reception has started and the audio track is running.
        mPlaying = true;
    }

    @Override
    public long getPosition() {
        // A live stream has no position, so 0 is returned.
        return 0;
    }

    @Override
    public void seekto(long position) {

    }

    @Override
    public void stop() {
        // pause behaves the same way; both leave url in place for resume.
        if (isPlaying()) {
            stopPlay();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            stopPlay();
        }
    }

    @Override
    public void resume() {
        // Reuses the url from the last startPlay without registering mObs or sending parameters
        // again.
        if (mAPI.StartRecv(url) < 0) {
            sendError(-1, "恢复播放失败");
            return;
        }
        mAudioPlayer.start();
        mPlaying = true;
    }

    @Override
    public void release() {
        stopPlay();
        // Overrides the STOP state that stopPlay just set.
        state = Constants.State.NONE;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        // Holding mAudioLock keeps notifyAudioData from writing into a track while it is being
        // released.
        synchronized (mAudioLock) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        // Posted callbacks read mListener only when they run, so any that run after this line
        // reach no listener.
        mListener = null;
    }

    @Override
    public void setLogParam(String msg) {
        mAPI.SetMonitorLogParam(msg);
    }

    @Override
    public long getDuration() {
        // A live stream has no known length, so 0 is returned.
        return 0;
    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {
        // A null argument is ignored and the current player is kept.
        if (videoPlayer != null) {
            mVideoPlayer = videoPlayer;

            //已知视频尺寸且新解码器未就绪时，补做初始化
            if (videoWidth != 0 && videoHeight != 0 && !mVideoPlayer.isReady())
                mVideoPlayer.init(videoWidth, videoHeight);
        }
    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {
        if (audioPlayer != null) {
            mAudioPlayer = audioPlayer;
        }
    }

    @Override
    public void setDisplay(SurfaceView view) {

    }

    @Override
    public void prepare(String path) {

    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void setListener(VHPlayerListener listener) {
        // A null argument is ignored, so only release clears the listener.
        if (listener != null) {
            mListener = listener;
        }
    }

    @Override
    public float setSpeed(float rate) {
        // Speed change is not supported; 0 is returned.
        return 0;
    }

    @Override
    public void setDrawMode(int mode) {
        if (mVideoPlayer != null)
            mVideoPlayer.setDrawMode(mode);
    }

    @Override
    public void onHardDecodeVideoData(byte[] data, int width, int height, int format, long time) {

    }

    @Override
    public VideoInfo insertHardDecodedData() {
        return null;
    }

    /**
     * 发送错误
     *
     * @param what 错误码
     * @param msg  错误信息
     */
    private void sendError(final int what, final String msg) {
        // The second argument to onError is always 0.
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(what, 0, msg);
                }
            }
        });
    }

    /**
     * 发送Event
     *
     * @param event 事件
     * @param msg   事件信息
     */
    private void sendEvent(final int event, final String msg) {
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEvent(event, msg);
                }
            }
        });
    }

    /**
     * 改变状态，发送到主线程
     *
     * @param s 状态
     */
    private void changeState(final Constants.State s) {
        // The state is captured when posted, so the listener sees each step in order even if state
        // changes again before the runnable runs.
        mDispatch.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStateChanged(s);
                }
            }
        });
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Reception is stopped before audio, and STOP is both stored and posted.
        mAPI.StopRecv();
        mAudioPlayer.stop();
        mPlaying = false;
        state = Constants.State.STOP;
        changeState(state);
    }

    /**
     * 获取当前缓存
     *
     * @return 当前缓存时长
     */
    public int getRealityBufferTime() {
        // Returns 0 when there is no native instance.
        if (mAPI != null)
            return mAPI.GetRealityBufferTime();
        else return 0;
    }

    /**
     * With the defaults this gives
     * {"watch_timeout":5000,"watch_reconnect_times":0,"buffer_time":6,"video_decoder_mode":1,"platform":5,"device_type":Build.MODEL,"device_identifier":"","live_format":1}.
     */
    private String getParam() {
        JSONObject obj = new JSONObject();

        try {
            //start and stop relativeParams
            obj.put("watch_timeout", mConnectTimeout);
            obj.put("watch_reconnect_times", mReconnectTimes);
            obj.put("buffer_time", mBufferSeconds);
            obj.put("video_decoder_mode", mDecodeMode);

            //monitor relativeParams
            obj.put("platform", 5);
            obj.put("device_type", android.os.Build.MODEL);
            obj.put("device_identifier", "");
            obj.put("live_format", mStreamType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /* PelvadorPlayer builder */
    public static class Builder {
        /**
         * The player exists from the Builder's constructor on, and each setter writes its fields
         * directly.
         */
        private LivePlayer player;

        public Builder() {
            player = new LivePlayer();
        }

        public Builder audioPlayer(IVHAudioPlayer audio) {
            if (audio != null)
                player.mAudioPlayer = audio;
            return this;
        }

        public Builder videoPlayer(IVHVideoPlayer video) {
            if (video != null)
                player.mVideoPlayer = video;
            return this;
        }

        public Builder listener(VHPlayerListener listener) {
            player.mListener = listener;
            return this;
        }

        public Builder bufferSeconds(int second) {
            if (second > 0)
                player.mBufferSeconds = second;
            return this;
        }

        public Builder reconnectTimes(int times) {
            if (times > 0)
                player.mReconnectTimes = times;
            return this;
        }

        public Builder connectTimeout(int time) {
            if (time > 0)
                player.mConnectTimeout = time;
            return this;
        }

        public Builder mDecodeMode(int type) {
            // Values outside 1 and 2 are ignored and the default 1 is kept.
            if (type > 0 && type < 3)
                player.setmDecodeMode(type);
            return this;
        }

        public Builder mStreamType(int type) {
            if (type > 0 && type < 3)
                player.setmStreamType(type);
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public LivePlayer build() {
            //设置默认值
            if (player.mAudioPlayer == null)
                player.mAudioPlayer = new VHAudioPlayer();

            return player;
        }
    }

    /**
     * Unlike the Builder, these setters do no range check; new values take effect at the next
     * startPlay, when getParam is rebuilt.
     */
    public void setmConnectTimeout(int mConnectTimeout) {
        this.mConnectTimeout = mConnectTimeout;
    }

    public void setmReconnectTimes(int mReconnectTimes) {
        this.mReconnectTimes = mReconnectTimes;
    }

    public void setmBufferSeconds(int mBufferSeconds) {
        this.mBufferSeconds = mBufferSeconds;
    }

    public void setmDecodeMode(int mDecodeMode) {
        this.mDecodeMode = mDecodeMode;
    }

    public void setmStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

}
