/*
 * Plays a recording of a new-version H5 event through one VHVodPlayer that start creates on
 * demand. The first start passes the record id and sign from the info's WebinarInfoData to init;
 * when the player reports event -273, innerListener marks it ready, starts it and seeks to any
 * saved position. Later starts skip init and just call start. releasePlayer saves the position
 * before dropping the player, so a rebuilt player resumes there. Comments go through the user and
 * event repositories, not the player.
 */
package com.pelvador.business;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vod.VHVodPlayer;

import java.util.List;

/**
 * 回放（新版 H5 活动）：新版接口的活动信息带回放编号与观看密钥，由 VHVodPlayer 取回放信息并播放；
 * 统计字段（report_data）已由活动信息写入 LogInfo，VHVodPlayer 播放时带上。
 * 找不到回放或密钥不对时经 listener 的 onError 报出。
 */
class WatchPlaybackH5New extends Playback {
    /**
     * Null before the first start and after releasePlayer or destroy.
     */
    private VHVodPlayer vodPlayer;
    // 回放信息是否已取到（-273）
    private boolean inited = false;

    /**
     * Settings come from the builder here; qualities and watermark come later from setWebinarInfo.
     */
    WatchPlaybackH5New(Playback.Builder builder) {
        this.context = builder.context;
        this.surfaceView = builder.surfaceView;
        this.vodPlayerView = builder.vodPlayerView;
        this.listener = builder.listener;
        this.docEventCallback = builder.docCallback;
    }

    /**
     * 回放信息取到后开始播放，其余事件原样交给调用方
     */
    private final VHPlayerListener innerListener = new VHPlayerListener() {
        @Override
        public void onStateChanged(Constants.State state) {
            if (listener != null) listener.onStateChanged(state);
        }

        @Override
        public void onEvent(int event, String msg) {
            // The null check drops an event that arrives after the player was released.
            if (event == -273 && vodPlayer != null) {
                inited = true;
                vodPlayer.start();
                // A saved point of 0 means nothing to restore; e.g. a player released at position
                // 42000 seeks back to 42000 once the new one is ready.
                if (mSavePlayerPoint != 0) vodPlayer.seekto(mSavePlayerPoint);
            }
            // Every event, -273 included, still reaches the caller's listener.
            if (listener != null) listener.onEvent(event, msg);
        }

        @Override
        public void onError(int errorCode, int extra, String msg) {
            if (listener != null) listener.onError(errorCode, extra, msg);
        }
    };

    @Override
    public void setWebinarInfo(WebinarInfo info) {
        // The base stores the info first; the quality list and watermark are then copied so start
        // can apply them to a new player.
        super.setWebinarInfo(info);
        this.qualities = info.qualities;
        this.waterMarkUrl = info.watermark.imgUrl;
        this.waterMarkGravity = info.watermark.imgPosition;
        this.waterMarkAlpha = info.watermark.imgAlpha;
    }

    @Override
    public void start() {
        // Display, listener, quality, draw mode and watermark are applied only when a player is
        // created.
        if (vodPlayer == null) {
            vodPlayer = new VHVodPlayer(context);
            if (surfaceView != null) {
                // surfaceView takes precedence when both views are set.
                vodPlayer.setDisplay(surfaceView);
            } else {
                vodPlayer.setDisplay(vodPlayerView);
            }
            vodPlayer.setListener(innerListener);
            vodPlayer.setDPI(mCurrentDpi);
            vodPlayer.setDrawMode(scaleType);
            vodPlayer.setWaterMark(waterMarkUrl, waterMarkGravity, waterMarkAlpha);
            // A new player has no info yet, so init must run below.
            inited = false;
        }
        // Once ready, start only resumes and skips fetching the info again.
        if (inited) {
            vodPlayer.start();
            return;
        }
        // With no info or no WebinarInfoData, init receives empty strings for both the id and the
        // sign.
        WebinarInfoData data = webinarInfo == null ? null : webinarInfo.getWebinarInfoData();
        vodPlayer.init(data == null ? "" : data.webinar.record_id, data == null ? "" : data.webinar.record_sign);
    }

    @Override
    public void onPause() {
        if (vodPlayer != null) vodPlayer.pause();
    }

    @Override
    public void onResume() {
        if (vodPlayer != null) vodPlayer.resume();
    }

    @Override
    public void stop() {
        if (vodPlayer != null) vodPlayer.stop();
    }

    @Override
    public void destroy() {
        // Only releases the player; the saved position stays, so a later start builds a new player
        // that seeks back to it.
        releasePlayer();
    }

    @Override
    public void startPlay(String url) {
        // Switches the current player to a new URL and seeks back to where it was; nothing happens
        // before start.
        if (vodPlayer != null) {
            mSavePlayerPoint = vodPlayer.getPosition();
            vodPlayer.startPlay(url);
            if (mSavePlayerPoint != 0) vodPlayer.seekto(mSavePlayerPoint);
        }
    }

    @Override
    public void releasePlayer() {
        if (vodPlayer != null) {
            // Position saved before release so the next ready event can seek back to it.
            mSavePlayerPoint = vodPlayer.getPosition();
            vodPlayer.release();
            vodPlayer = null;
        }
    }

    @Override
    public void setDefinition(String dpi) {
        // Stored first so a player created by the start call below picks up this quality.
        this.mCurrentDpi = dpi;
        if (vodPlayer == null) {
            // With no player, a quality change starts playback.
            start();
            return;
        }
        vodPlayer.setDPI(dpi);
    }

    @Override
    public void setScaleType(int type) {
        // The base keeps the type so a player created later also gets it.
        super.setScaleType(type);
        if (vodPlayer != null) vodPlayer.setDrawMode(type);
    }

    @Override
    public boolean isPlaying() {
        return vodPlayer != null && vodPlayer.isPlaying();
    }

    @Override
    public void initWH(int width, int height) {
        // do nothing
    }

    @Override
    public void seekTo(long msec) {
        if (vodPlayer != null) vodPlayer.seekto(msec);
    }

    @Override
    public long getDuration() {
        return vodPlayer == null ? 0 : vodPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return vodPlayer == null ? 0 : vodPlayer.getPosition();
    }

    @Override
    public float setSpeed(float speed) {
        return vodPlayer == null ? 0 : vodPlayer.setSpeed(speed);
    }

    @Override
    public Constants.State getPlayerState() {
        // A null state from the player also maps to NONE.
        Constants.State state = vodPlayer == null ? null : vodPlayer.getState();
        return state == null ? Constants.State.NONE : state;
    }

    /**
     * 活动允许投屏（cast_screen 为 1）且回放信息未关闭投屏时给出原始地址，否则为 null
     */
    @Override
    public String getOriginalUrl() {
        // Also requires a live player object; without one the result is null.
        if (webinarInfo.getCast_screen() == 1 && vodPlayer != null && vodPlayer.getProjectionScreen()) {
            return vodPlayer.getOriginalUrl();
        }
        return null;
    }

    @Override
    public void sendComment(String content, RequestCallback callback) {
        // Goes through the user repository singleton with the signed-in user's id; the player
        // plays no part.
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance()).sendComment(this.webinarInfo.webinar_id, content, PelvadorSDK.user.user_id, callback);
    }

    @Override
    public void requestCommentHistory(String webinarId, int limit, int pos, final ChatServer.ChatRecordCallback callback) {
        // limit and pos are sent as strings, along with the info's join_id.
        WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance()).getCommentHistory(this.webinarInfo.join_id, webinarId, String.valueOf(limit), String.valueOf(pos), callback);
    }
}
