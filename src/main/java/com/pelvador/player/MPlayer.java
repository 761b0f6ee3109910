/*
 * Wraps either a live or a VOD player behind VHPlayer and drives it from a LocalDispatch.
 * startPlay or prepare with a dispatch URL starts dispatch. The dispatcher's events are reposted
 * to the main thread, where event -260 carries the resolved play URL, which is then prepared or
 * played. The player's own events flow back into the dispatcher through the inner listener.
 * Results reach the outside listener through sendError and sendEvent on the main thread, and a
 * network listener pauses on a lost connection and resumes when it returns.
 */
package com.pelvador.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.pelvador.net.NetBroadcastReceiver;
import com.pelvador.net.NetUtil;
import com.pelvador.player.stream.LivePlayer;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.vod.VodPlayer;
import com.pelvador.player.vod.VodPlayerView;

/**
 * 播放器对外统一操作接口
 * 内部区分播放类型调用不同播放器
 */

public class MPlayer implements VHPlayer{
    public final static int PLAYER_TYPE_LIVE = 1;
    public final static int PLAYER_TYPE_VOD = 2;
    /**
     * Set by the constructor from playerType: a LivePlayer for 1 and a VodPlayer for 2. The casts
     * in this class rely on playerType matching it.
     */
    public VHPlayer mPlayer;
    private VHPlayerInnerListener innerListener;
    private int playerType = 1; // 1 live 2 vod
    private VHPlayerListener outListener;
    private NetUtil netUtil;
    /**
     * Set only when a lost connection paused playback, so that only that pause is resumed
     * automatically.
     */
    private boolean reconnectNet = false;
    public String currentUrl = "";   // 内部播放串
    /**
     * True after prepare(dispatchUrl, defaultUrls) and false after startPlay(dispatchUrl,
     * defaultUrls). It is read when event -260 arrives, so the latest of those calls decides
     * between prepare and play.
     */
    private boolean mVideoPrepare;         //是否以prepare方式处理调度得到的播放串
    private Context mContext;
    private DispatchListener dispatchListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public LocalDispatch mDispatcher;
    private String curDispatchUrl = "";  // 当前调度地址


    public MPlayer(Context mContext , int playerType) {
        this.playerType = playerType;
        this.mContext  = mContext;
        mDispatcher = new LocalDispatch();
        // Player events go into the dispatcher, which may answer with further callbacks on
        // dispatchListener.
        innerListener = new VHPlayerInnerListener() {
            @Override
            public void onEvent(int event, String msg) {
                mDispatcher.setPlayEvent(event, msg);
            }
        };
        dispatchListener = new DispatchListener() {
            @Override
            public void onStop() {
                // Dispatcher callbacks can come from other threads, such as the request worker, so
                // each one is reposted to the main looper before it touches the player.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.stop();
                    }
                });
            }

            @Override
            public void onEvent(final int event, final String msg, final  String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -260 and -261 are forwarded to the outside listener, and -260 also plays
                        // its URL. Event 3 is reported as error -1 and stops playback. Any other
                        // event is handled only by a LivePlayer and is dropped for a VOD player.
                        switch (event) {
                            case -260:
                                sendEvent(event,msg);
                                currentUrl = url;
                                prepareOrPlay(url);
                                break;
                            case -261:
                                sendEvent(event,msg);
                                break;
                            case 3:
                                sendError(-1,msg);
                                mPlayer.stop();
                                break;
                            default:
                                if (mPlayer instanceof LivePlayer){
                                    ((LivePlayer)mPlayer).dealEvent(event,msg);
                                }
                                break;
                        }
                    }
                });
            }
        };
        mDispatcher.setDispatchListener(dispatchListener);

        switch (this.playerType){
            case PLAYER_TYPE_LIVE:
                mPlayer = new LivePlayer.Builder().build();
                // Live dispatch asks for rtmp_url streams and VOD asks for hls_domainname;
                // setStreamType can override either before dispatch starts.
                mDispatcher.mCurrentStreamType = "rtmp_url";
                ((LivePlayer)mPlayer).setInnerListener(innerListener);
                break;
            case PLAYER_TYPE_VOD:
                mPlayer = VodPlayer.newInstance(mContext);
                mDispatcher.mCurrentStreamType = "hls_domainname";
                ((VodPlayer)mPlayer).setInnerListener(innerListener);
                ((VodPlayer)mPlayer).setHasDispatch(true);
                break;
        }
        // Registers the network listener now if a context was given; otherwise setVideoPlayer can
        // register it later.
        registerNetBroadCastReceiver();
    }

    private void prepareOrPlay(String url) {
        if (mVideoPrepare) {
            mPlayer.prepare(url);
        }else{
            mPlayer.startPlay(url);
        }
    }

    /**
     * 播放命令
     */
    public void startPlay(String dispatchUrl,String defaultUrls) {
        this.mVideoPrepare = false;
        dispatchImpl(dispatchUrl, defaultUrls);
    }

    public void prepare(String dispatchUrl,String defaultUrls) {
        // A prepare while playing returns without changing mVideoPrepare or dispatching.
        if (mPlayer.isPlaying()) {
            return;
        }
        mVideoPrepare = true;
        dispatchImpl(dispatchUrl, defaultUrls);
    }

    private void dispatchImpl(String dispatchUrl,String defaultUrls){
        // For a VOD player, a dispatch URL other than the remembered one clears the max seek to 0
        // and becomes the remembered URL.
        if (curDispatchUrl != dispatchUrl && mPlayer instanceof VodPlayer ){
            ((VodPlayer)mPlayer).setMaxSeek(0L);
            curDispatchUrl = dispatchUrl;
        }
        mDispatcher.onStart(dispatchUrl, defaultUrls);

    }

    public void setStreamType(String streamType){
        mDispatcher.mCurrentStreamType = streamType;
    }

    public void setDefinition(String definition){
        // While playing, a new definition pauses both the dispatcher and the player and restarts
        // dispatch with it, so playback returns through event -260. Otherwise the definition is
        // only stored for the next start.
        if (mPlayer.isPlaying()){
            pause();
            mDispatcher.onStart(definition);
        }else{
            mDispatcher.mCurrentDPI = definition;
        }
    }

    public void pushMsgInfo(){
        mDispatcher.pushMsgInfo();
    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {
        if (playerType == PLAYER_TYPE_LIVE) {
            mPlayer.setVideoPlayer(videoPlayer);

            // 在此拿到context注册网络监听
            if (videoPlayer instanceof View){
                // The view's context replaces the stored one, but registration happens only if
                // none was done before, because registerNetBroadCastReceiver returns once netUtil
                // exists.
                mContext = ((View) videoPlayer).getContext();
                registerNetBroadCastReceiver();
            }

        }
    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {
        if (playerType == PLAYER_TYPE_LIVE) {
            mPlayer.setAudioPlayer(audioPlayer);
        }
    }


    @Override
    public Constants.State getState() {
        return mPlayer.getState();
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        mPlayer.setDisplay(surfaceView);
    }

    public void setDisplay(VodPlayerView vodPlayerView){
        if (mPlayer instanceof VodPlayer){
            ((VodPlayer)mPlayer).setDisplay(vodPlayerView);
        }
    }

    @Override
    public void startPlay(String playUrl) {
        mPlayer.startPlay(playUrl);
    }

    @Override
    public void prepare(String playUrl){
        mPlayer.prepare(playUrl);
    }

    @Override
    public void stop() {
        // stop only pauses: the dispatch URL is kept, so resume can restart a live stream; release
        // is what frees resources.
        pause();
    }

    @Override
    public void pause() {
        mDispatcher.stop();
        mPlayer.pause();
    }

    @Override
    public void resume() {
        // A network state of -1 makes resume report error -3 and do nothing else.
        if (NetUtil.getNetWorkState(mContext) == -1){
            sendError(-3,"网络连接断开");
            return;
        }
        // A live player resumes by restarting dispatch with the stored URL, which yields a fresh
        // play URL through -260; a VOD player resumes directly.
        if (playerType == PLAYER_TYPE_LIVE) {
            if (mDispatcher.resumeAble()){
                mDispatcher.onStart();
            }
        }else{
            mPlayer.resume();
        }
    }

    public boolean resumeAble(){
        return mDispatcher.resumeAble();
    }

    @Override
    public void release() {
        mPlayer.release();
        // Clearing the outside listener before the rest makes main-thread callbacks that are still
        // queued drop their messages.
        outListener = null;
        mDispatcher.release();

        if (netUtil != null){
            netUtil.release();
            netUtil = null;
        }

    }

    @Override
    public void seekto(long time) {
        if (playerType == PLAYER_TYPE_VOD) {
            mPlayer.seekto(time);
        }

    }

    @Override
    public void setLogParam(String params) {
        mPlayer.setLogParam(params);
    }

    @Override
    public float setSpeed(float speed){
        if (playerType == PLAYER_TYPE_VOD) {
            // VOD speeds are clamped to 0.25–2.0, so 3.0 becomes 2.0 and 0.1 becomes 0.25. Live
            // speeds pass through unchanged, and the player's return value is returned.
            speed = speed<0.25?0.25f:speed;
            speed = speed>2.0?2.0f:speed;
        }
        return mPlayer.setSpeed(speed);
    }


    @Override
    public long getPosition(){
        // Position, buffered position and duration are all 0 for a live player.
        if (playerType == PLAYER_TYPE_VOD) {
            return mPlayer.getPosition();
        }
        return 0;
    }

    public long getBufferPosition(){
        if (playerType == PLAYER_TYPE_VOD) {
            return ((VodPlayer)mPlayer).getBufferedPosition();
        }
        return 0;
    }

    @Override
    public long getDuration(){
        if (playerType == PLAYER_TYPE_VOD) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying(){
       return  mPlayer.isPlaying();
    }


    @Override
    public void setListener(final VHPlayerListener listener) {
        outListener = listener;
        mPlayer.setListener(outListener);
    }

    @Override
    public void setDrawMode(int mode) {
        mPlayer.setDrawMode(mode);
    }

    public void setFreeSeekAble(boolean freeSeekAble) {
        if (mPlayer instanceof VodPlayer){
            ((VodPlayer)mPlayer).setFreeSeekAble(freeSeekAble);
        }
    }

    public boolean isFreeSeekAble(){
        if (mPlayer  instanceof VodPlayer){
           return ((VodPlayer)mPlayer).isFreeSeekAble();
        }
        return false;
    }

    public String getOriginalUrl(){
       return mDispatcher.getOriginalUrl();
    }

    public int getRealityBufferTime(){
        if (playerType == PLAYER_TYPE_LIVE){
           return ((LivePlayer)mPlayer).getRealityBufferTime();
        }
        return 0;
    }

    private void sendError(final int error,final String msg){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // outListener is read when the runnable runs, not when it is posted, so events
                // posted before release are dropped once the listener is null.
                if (outListener != null){
                    outListener.onError(error,0,msg);
                }
            }
        });
    }


    private void sendEvent(final int event,final  String msg){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null){
                    outListener.onEvent(event, msg);
                }
            }
        });
    }

    private void changeState(final Constants.State state){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outListener != null){
                    outListener.onStateChanged(state);
                }
            }
        });
    }


    /**
     ***********************************处理流相关配置****************************************************
     * 直播可以配置参数
     * VodPlayer未处理
     */

    public void setmConnectTimeout(int mConnectTimeout) {
        // These stream settings apply only to a live player; for a VOD player they are ignored.
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer)mPlayer).setmConnectTimeout(mConnectTimeout);
        }
    }

    public void setmBufferSeconds(int mBufferSeconds) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer)mPlayer).setmBufferSeconds(mBufferSeconds);
        }
    }

    public void setmDecodeMode(int mDecodeMode) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer)mPlayer).setmDecodeMode(mDecodeMode);
        }
    }

    public void setmStreamType(int mStreamType) {
        if (playerType == PLAYER_TYPE_LIVE) {
            ((LivePlayer)mPlayer).setmStreamType(mStreamType);
        }
    }

    public void setmReconnectTimes(int mReconnectTimes) {
        if ( playerType == PLAYER_TYPE_LIVE){
            ((LivePlayer)mPlayer).setmReconnectTimes(mReconnectTimes);
        }
    }

    /**
     * 检测网络监听
     */
    private void registerNetBroadCastReceiver(){
        // A non-null netUtil means a receiver is already registered, so at most one exists until
        // release clears it.
        if (mContext == null || netUtil != null) return;
        netUtil = new NetUtil(mContext, new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onChangeListener(int status) {
                // Status -1 pauses a playing player, marks it for reconnect and always reports
                // error -3, the same error resume gives with no network. Status 0 or 1 resumes
                // only if that mark is set. All other statuses are ignored.
                switch (status){
                    case -1:
                        if (mPlayer != null && MPlayer.this.isPlaying()) {
                            pause();
                            reconnectNet = true;
                        }
                        sendError(-3,"网络连接断开");
                        break;
                    case 0:
                    case 1:
                        if (reconnectNet) {
                            resume();
                            reconnectNet = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
