/*
 * Facade for watching a live event: the Builder collects the context, a player view or container,
 * a listener, buffer and timeout settings and message callbacks, and WatchLive keeps them until
 * event info arrives. setWebinarInfo first asks H5RoomEntry whether a room must be entered; if so
 * it returns and is run again with the same info once entry completes. Otherwise it builds a
 * single Live, chosen by Watch.typeOf, gives it the info and connects the chat and message
 * servers. Every other call forwards to that Live; before it exists, getters return defaults and
 * send calls report 20001 through their callback.
 */
package com.pelvador.business;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHVideoPlayer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 观看直播。活动信息（PelvadorSDK.initWatch 的结果）到达后按其版本选实现（Watch.typeOf）
 */
public class WatchLive {
    /**
     * Settings captured at build time; read when the Live is first created and again by start to
     * report errors.
     */
    private final Builder builder;
    /**
     * Null until the first setWebinarInfo call that roomEntry does not divert; created once and
     * reused, so later info of a different version still goes to the first implementation.
     */
    private Live live;
    /**
     * Kept for the object's lifetime so a pending room entry and a deferred start carry over
     * between setWebinarInfo and start.
     */
    private final H5RoomEntry roomEntry = new H5RoomEntry();

    private WatchLive(Builder builder) {
        this.builder = builder;
    }

    /**
     * When roomEntry.enter returns true the method stops there; the two lambdas let it re-run this
     * method with the same info and call start later.
     */
    public void setWebinarInfo(final WebinarInfo webinarInfo) {
        // H5 版活动要先进入 vss 房间，进房后再来一次
        if (roomEntry.enter(webinarInfo, builder.listener, () -> setWebinarInfo(webinarInfo), this::start)) return;
        // Only the first call builds; each builder field is copied by hand, so a new Builder
        // setting must also be copied here or the Live never sees it.
        if (live == null) {
            Live.Builder liveBuilder = new Live.Builder();
            liveBuilder.context = builder.context;
            liveBuilder.videoContainer = builder.videoContainer;
            liveBuilder.listener = builder.listener;
            liveBuilder.videoView = builder.videoView;
            liveBuilder.buffSeconds = builder.buffSeconds;
            liveBuilder.connectTimeout = builder.connectTimeout;
            liveBuilder.messageCallback = builder.messageCallback;
            liveBuilder.chatCallback = builder.chatCallback;
            // Watch.typeOf derives a version type from the info and buildLive picks the matching
            // Live implementation.
            live = liveBuilder.buildLive(Watch.typeOf(webinarInfo));
        }
        // The info is set on every call, the first included, before the connect calls run.
        live.setWebinarInfo(webinarInfo);
        // flash 版的聊天和消息服务要单独连接，H5 版在 setWebinarInfo 里已进入房间
        live.connectChatServer();
        // Both connect calls run on every pass, not only when the Live was just created.
        live.connectMsgServer();
    }

    /**
     * False until a Live exists.
     */
    public boolean isAvaliable() {
        return live != null && live.isAvaliable();
    }

    /**
     * With no Live: if roomEntry.deferStart() returns true nothing is reported; otherwise the
     * listener, when set, gets error 20202 with the init message.
     */
    public void start() {
        if (live != null) {
            live.start();
        } else if (!roomEntry.deferStart() && builder.listener != null) {
            builder.listener.onError(20202, 0, builder.context.getString(R.string.error_video_msg_init));
        }
    }

    public void stop() {
        if (live != null) live.stop();
    }

    public void destroy() {
        if (live != null) live.destroy();
    }

    public boolean isPlaying() {
        return live != null && live.isPlaying();
    }

    public void setDefinition(String dpi) {
        if (live != null) live.setDefinition(dpi);
    }

    public String getDefinition() {
        return live != null ? live.getDefinition() : "";
    }

    /**
     * Null, not an empty map, before a Live exists.
     */
    public HashMap<String, Integer> getDefinitionAvailable() {
        return live != null ? live.getDefinitionAvailable() : null;
    }

    public void setPCSwitchDefinition() {
        if (live != null) live.setPCSwitchDefinition();
    }

    public void setScaleType(int scaleType) {
        if (live != null) live.setScaleType(scaleType);
    }

    public String getOriginalUrl() {
        return live != null ? live.getOriginalUrl() : null;
    }

    /**
     * True when no Live exists yet, whereas isUseBoard gives false in that case.
     */
    public boolean isUseDoc() {
        return live == null || live.isUseDoc();
    }

    public boolean isUseBoard() {
        return live != null && live.isUseBoard();
    }

    /**
     * Empty string rather than null before a Live exists; isAllowHand behaves the same.
     */
    public String isInteractive() {
        return live != null ? live.isInteractive() : "";
    }

    public String isAllowHand() {
        return live != null ? live.isAllowHand() : "";
    }

    /**
     * Without a Live the callback gets code 20001 with ErrorCode.ERROR_MSG_INIT; sendCustom,
     * sendQuestion, onRaiseHand and replyInvitation fall back the same way.
     */
    public void sendChat(String content, RequestCallback callback) {
        if (live != null) live.sendChat(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    public void sendCustom(JSONObject content, RequestCallback callback) {
        if (live != null) live.sendCustom(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    public void sendQuestion(String content, RequestCallback callback) {
        if (live != null) live.sendQuestion(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * Page-number lookup; without a Live, onFailed is called directly, and skipped when the
     * callback is null.
     */
    public void acquireChatRecord(int page, ChatServer.ChatRecordCallback callback) {
        if (live != null) live.acquireChatRecord(page, callback);
        else if (callback != null) callback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * Same fallback as the page overload; isNext is passed through unchanged.
     */
    public void acquireChatRecord(boolean isNext, ChatServer.ChatRecordCallback callback) {
        if (live != null) live.acquireChatRecord(isNext, callback);
        else if (callback != null) callback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * @param status 1 举手，其他 取消举手
     */
    public void onRaiseHand(String webinarId, int status, RequestCallback callback) {
        if (live != null) live.onRaiseHand(webinarId, status, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * @param status 1 同意上麦，2 拒绝
     */
    public void replyInvitation(String webinarId, int status, RequestCallback callback) {
        if (live != null) live.replyInvitation(webinarId, status, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    /**
     * Fields are package-private so WatchLive.setWebinarInfo can copy them straight into
     * Live.Builder.
     */
    public static class Builder {
        Context context;
        RelativeLayout videoContainer;
        VHPlayerListener listener;
        IVHVideoPlayer videoView;
        /**
         * Defaults used when bufferSecond or connectTimeoutMils is never called: 6 and 5000.
         */
        int buffSeconds = 6;
        int connectTimeout = 5000;
        MessageServer.Callback messageCallback;
        ChatServer.Callback chatCallback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder containerLayout(RelativeLayout videoContainer) {
            this.videoContainer = videoContainer;
            return this;
        }

        public Builder videoPlayer(IVHVideoPlayer videoView) {
            this.videoView = videoView;
            return this;
        }

        public Builder listener(VHPlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder bufferSecond(int buffSeconds) {
            this.buffSeconds = buffSeconds;
            return this;
        }

        public Builder connectTimeoutMils(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder messageCallback(MessageServer.Callback messageCallback) {
            this.messageCallback = messageCallback;
            return this;
        }

        public Builder chatCallback(ChatServer.Callback chatCallback) {
            this.chatCallback = chatCallback;
            return this;
        }

        /**
         * Context is required because start reads a string resource from it; at least one of the
         * container layout and the player view must be set, while the listener and callbacks may
         * stay null.
         */
        public WatchLive build() {
            if (context == null)
                throw new IllegalArgumentException("context can not be null");
            if (videoContainer == null && videoView == null)
                throw new IllegalArgumentException("containerLayout and playView can not both be null");
            return new WatchLive(this);
        }
    }
}
