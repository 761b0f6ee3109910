/*
 * Facade for watching a recording: the Builder collects the context, a SurfaceView or
 * VodPlayerView, a player listener and a document event callback. setWebinarInfo builds one
 * Playback, chosen by Watch.typeOf, on its first call and passes it the info on every call.
 * Playback control, seeking, speed, quality and comment calls forward to that Playback once it
 * exists; before that, getters return 0, null, false or State.NONE, and comment calls report 20001
 * to their callback. Unlike the live path there is no room entry step and no server connection
 * here.
 */
package com.pelvador.business;

import android.content.Context;
import android.view.SurfaceView;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.vod.VodPlayerView;

import java.util.List;

/**
 * 观看回放。活动信息到达后按其版本选实现（Watch.typeOf）
 */
public class WatchPlayback {
    /**
     * Read by setWebinarInfo to copy settings and by start to report errors.
     */
    private final Builder builder;
    /**
     * Created on the first setWebinarInfo and kept, so later info goes to the same implementation.
     */
    private Playback playback;

    /**
     * Receives recorded document messages either one at a time or as a list under a string key.
     */
    public interface DocumentEventCallback {
        void onEvent(MessageServer.MsgInfo msgInfo);

        void onEvent(String key, List<MessageServer.MsgInfo> msgInfos);
    }

    private WatchPlayback(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the first call builds; a new Builder field must also be copied here, or the Playback
     * never gets it.
     */
    public void setWebinarInfo(WebinarInfo webinarInfo) {
        if (playback == null) {
            Playback.Builder playbackBuilder = new Playback.Builder();
            playbackBuilder.context = builder.context;
            playbackBuilder.surfaceView = builder.surfaceView;
            playbackBuilder.vodPlayerView = builder.vodPlayerView;
            playbackBuilder.listener = builder.listener;
            playbackBuilder.docCallback = builder.docCallback;
            playback = playbackBuilder.build(Watch.typeOf(webinarInfo));
        }
        // Runs on every call, the first included.
        playback.setWebinarInfo(webinarInfo);
    }

    public boolean isAvaliable() {
        return playback != null && playback.isAvaliable();
    }

    /**
     * With no Playback, the listener, if any, gets error 20202 and the init message from the
     * context's resources.
     */
    public void start() {
        if (playback != null) {
            playback.start();
        } else if (builder.listener != null) {
            builder.listener.onError(20202, 0, builder.context.getString(R.string.error_video_msg_init));
        }
    }

    public void onPause() {
        if (playback != null) playback.onPause();
    }

    public void onResume() {
        if (playback != null) playback.onResume();
    }

    public void stop() {
        if (playback != null) playback.stop();
    }

    public void destroy() {
        if (playback != null) playback.destroy();
    }

    public void seekTo(long msec) {
        if (playback != null) playback.seekTo(msec);
    }

    /**
     * Returns whatever speed the Playback reports, or 0 when none exists.
     */
    public float setSpeed(float speed) {
        return playback != null ? playback.setSpeed(speed) : 0;
    }

    public long getDuration() {
        return playback != null ? playback.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return playback != null ? playback.getCurrentPosition() : 0;
    }

    /**
     * NONE rather than null before a Playback exists.
     */
    public Constants.State getPlayerState() {
        return playback != null ? playback.getPlayerState() : Constants.State.NONE;
    }

    public boolean isPlaying() {
        return playback != null && playback.isPlaying();
    }

    public void setDefinition(String dpi) {
        if (playback != null) playback.setDefinition(dpi);
    }

    /**
     * Null, not an empty list, before a Playback exists.
     */
    public List<String> getQualities() {
        return playback != null ? playback.getQualities() : null;
    }

    public void setScaleType(int scaleType) {
        if (playback != null) playback.setScaleType(scaleType);
    }

    public String getOriginalUrl() {
        return playback != null ? playback.getOriginalUrl() : null;
    }

    /**
     * True with no Playback, while isUseBoard gives false.
     */
    public boolean isUseDoc() {
        return playback == null || playback.isUseDoc();
    }

    public boolean isUseBoard() {
        return playback != null && playback.isUseBoard();
    }

    /**
     * Without a Playback the callback gets code 20001 with ErrorCode.ERROR_MSG_INIT.
     */
    public void sendComment(String content, RequestCallback callback) {
        if (playback != null) playback.sendComment(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * limit and pos pass through unchanged; without a Playback, onFailed gets 20001, and is
     * skipped when the callback is null.
     */
    public void requestCommentHistory(String webinarId, int limit, int pos, ChatServer.ChatRecordCallback callback) {
        if (playback != null) playback.requestCommentHistory(webinarId, limit, pos, callback);
        else if (callback != null) callback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * Fields are package-private so WatchPlayback copies them straight into Playback.Builder.
     */
    public static class Builder {
        Context context;
        SurfaceView surfaceView;
        VodPlayerView vodPlayerView;
        VHPlayerListener listener;
        DocumentEventCallback docCallback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder surfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder vodPlayView(VodPlayerView vodPlayerView) {
            this.vodPlayerView = vodPlayerView;
            return this;
        }

        public Builder callback(VHPlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder docCallback(DocumentEventCallback docCallback) {
            this.docCallback = docCallback;
            return this;
        }

        /**
         * Context is required because start reads a string from it; at least one view must be set,
         * and when both are, WatchPlaybackH5New draws on the surfaceView.
         */
        public WatchPlayback build() {
            if (context == null)
                throw new IllegalArgumentException("context can not be null");
            if (surfaceView == null && vodPlayerView == null)
                throw new IllegalArgumentException("surfaceView and vodPlayerView can not both be null");
            return new WatchPlayback(this);
        }
    }
}
