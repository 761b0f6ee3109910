/*
 * Controls a live broadcast. It is built with capture, config and callbacks, then waits for
 * webinar info, creates a Push of the type Watch.typeOf picks and forwards every control call to
 * it. Until a push exists, queries return fallback values and messaging calls report the init
 * error through their callbacks. roomEntry sees each setWebinarInfo first and receives a way to
 * re-run it and to call start.
 */
package com.pelvador.business;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.VHAudioCapture;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;

import org.json.JSONObject;

/**
 * 发起直播。活动信息（PelvadorSDK.initBroadcast 的结果）到达后按其版本选推流实现（Watch.typeOf）
 */
public class Broadcast {
    /**
     * Kept for the lifetime of this object and read when the push is created.
     */
    private final Builder builder;
    /**
     * Null until a setWebinarInfo call gets past roomEntry.
     */
    private Push push;
    /**
     * One per broadcast, shared by setWebinarInfo and start.
     */
    private final H5RoomEntry roomEntry = new H5RoomEntry();

    private Broadcast(Builder builder) {
        this.builder = builder;
    }

    public void setWebinarInfo(WebinarInfo webinarInfo) {
        // H5 版活动要先进入 vss 房间，进房后再来一次
        if (roomEntry.enter(webinarInfo, builder.listener, () -> setWebinarInfo(webinarInfo), this::start)) return;
        // The push is built only once. Later calls reuse it with new info, so the type chosen from
        // the first info stays even if later info differs.
        if (push == null) {
            Push.Builder pushBuilder = new Push.Builder();
            pushBuilder.videoCapture = builder.videoCapture;
            pushBuilder.audioCapture = builder.audioCapture;
            pushBuilder.config = builder.config;
            pushBuilder.streamOnly = builder.streamOnly;
            pushBuilder.denoise = builder.denoise;
            pushBuilder.listener = builder.listener;
            pushBuilder.chatCallback = builder.chatCallback;
            pushBuilder.messageCallback = builder.messageCallback;
            // Builder fields are copied one by one, so a new Broadcast.Builder field reaches the
            // push only if it is also copied here.
            push = pushBuilder.buildPush(Watch.typeOf(webinarInfo));
        }
        push.setWebinarInfo(webinarInfo);
        // Called on every pass, not only when the push is new.
        push.connectChatServer();
    }

    public boolean isAvaliable() {
        return push != null && push.isAvaliable();
    }

    public void start() {
        // Without a push, start first asks roomEntry to defer. Only when it doesn't, and a
        // listener is set, is ERROR_NOT_INIT reported.
        if (push != null) {
            push.start();
        } else if (!roomEntry.deferStart() && builder.listener != null) {
            builder.listener.onError(Push.ERROR_NOT_INIT, 0, ErrorCode.ERROR_MSG_INIT);
        }
    }

    public void stop() {
        if (push != null) push.stop();
    }

    public void destroy() {
        if (push != null) push.destroy();
    }

    public int changeCamera() {
        // -1 means there is no push yet.
        return push != null ? push.changeCamera() : -1;
    }

    public void changeMode(int mode) {
        if (push != null) push.changeMode(mode);
    }

    public boolean changeFlash(boolean open) {
        // Without a push, this returns the opposite of the request. For example, asking to open
        // the flash returns false.
        return push != null ? push.changeFlash(open) : !open;
    }

    public boolean isMute() {
        // false without a push.
        return push != null && push.isMute();
    }

    public boolean setMute(boolean enable) {
        // false without a push, so callers can't tell that case from a refused change.
        return push != null && push.setMute(enable);
    }

    public int PushH264DataTs(byte[] data, int size, int offset, long ts) {
        // Raw frame data is passed through with size, offset and timestamp. -1 means there is no
        // push to take it.
        return push != null ? push.PushH264DataTs(data, size, offset, ts) : -1;
    }

    public int PushAACDataTs(byte[] data, int size, int offset, long ts) {
        return push != null ? push.PushAACDataTs(data, size, offset, ts) : -1;
    }

    public int setVolumeAmplificateSize(float size) {
        // -1 without a push.
        return push != null ? push.setVolumeAmplificateSize(size) : -1;
    }

    public void sendChat(String content, RequestCallback callback) {
        // Without a push, the callback gets code 20001 with the init message, the same code
        // acquireChatRecord uses.
        if (push != null) push.sendChat(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    public void sendCustom(JSONObject content, RequestCallback callback) {
        if (push != null) push.sendCustom(content, callback);
        else PelvadorCallback.ErrorCallback(callback, 20001, ErrorCode.ERROR_MSG_INIT);
    }

    public void acquireChatRecord(boolean fromStart, ChatServer.ChatRecordCallback callback) {
        // Without a push, onFailed gets 20001. A null callback is skipped here.
        if (push != null) push.acquireChatRecord(fromStart, callback);
        else if (callback != null) callback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
    }

    public static class Builder {
        VHVideoCaptureView videoCapture;
        VHAudioCapture audioCapture;
        VHLivePushConfig config;
        boolean streamOnly;
        /**
         * denoise starts true. streamOnly starts false.
         */
        boolean denoise = true;
        VHPlayerListener listener;
        ChatServer.Callback chatCallback;
        MessageServer.Callback messageCallback;

        public Builder cameraView(VHVideoCaptureView videoCapture) {
            this.videoCapture = videoCapture;
            return this;
        }

        public Builder audioCapture(VHAudioCapture audioCapture) {
            this.audioCapture = audioCapture;
            return this;
        }

        public Builder config(VHLivePushConfig config) {
            this.config = config;
            return this;
        }

        public Builder stream(boolean streamOnly) {
            this.streamOnly = streamOnly;
            return this;
        }

        public Builder denoise(boolean denoise) {
            this.denoise = denoise;
            return this;
        }

        public Builder callback(VHPlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder chatCallback(ChatServer.Callback chatCallback) {
            this.chatCallback = chatCallback;
            return this;
        }

        public Builder messageCallback(MessageServer.Callback messageCallback) {
            this.messageCallback = messageCallback;
            return this;
        }

        /**
         * Only listener and config are required. The capture objects and chat callbacks may stay
         * null.
         */
        public Broadcast build() {
            if (listener == null)
                throw new IllegalArgumentException("Broadcast callback should not be null...");
            if (config == null)
                throw new IllegalArgumentException("PushConfig should not be null...");
            // Broadcast keeps this builder, so setter calls made on it later still change what a
            // push created afterwards receives.
            return new Broadcast(this);
        }
    }
}
