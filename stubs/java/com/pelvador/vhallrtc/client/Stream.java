package com.pelvador.vhallrtc.client;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor RTC SDK's media stream (WebRTC, not served by any registry), written
 * from its callers. It keeps the stream's kind, mute states, camera and render views; no media
 * flows.
 */
public class Stream {

    public enum PelvadorStreamType {
        PelvadorStreamTypeOnlyAudio(0), PelvadorStreamTypeOnlyVideo(1), PelvadorStreamTypeAudioAndVideo(2), PelvadorStreamTypeScreen(3);

        private final int value;

        PelvadorStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PelvadorFrameResolutionValue {
        PelvadorFrameResolution192x144(0), PelvadorFrameResolution320x240(1), PelvadorFrameResolution480x360(2);

        private final int value;

        PelvadorFrameResolutionValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static int nextId = 1;
    final String streamId;
    private final JSONObject config;
    private final String userAttributes;
    private final List<VHRenderView> renderViews = new ArrayList<>();
    private boolean videoMuted, audioMuted, frontCamera = true, disposed, stats = true;

    Stream(JSONObject config, String userAttributes) {
        synchronized (Stream.class) {
            streamId = "stream" + (nextId++);
        }
        this.config = config == null ? new JSONObject() : config;
        this.userAttributes = userAttributes == null ? "" : userAttributes;
    }

    /** Stand-in factory: a local stream with the capture config and user attributes. */
    public static Stream create(JSONObject config, String userAttributes) {
        return new Stream(config, userAttributes);
    }

    public boolean hasVideo() {
        return config.optInt("streamType", PelvadorStreamType.PelvadorStreamTypeAudioAndVideo.getValue())
                != PelvadorStreamType.PelvadorStreamTypeOnlyAudio.getValue();
    }

    public String getUserAttributes() {
        return userAttributes;
    }

    public void addRenderView(VHRenderView view) {
        if (view != null && !renderViews.contains(view)) renderViews.add(view);
    }

    public void removeAllRenderView() {
        renderViews.clear();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void muteVideo(FinishCallback callback) {
        videoMuted = true;
        finish(callback);
    }

    public void unmuteVideo(FinishCallback callback) {
        videoMuted = false;
        finish(callback);
    }

    public void muteAudio(FinishCallback callback) {
        audioMuted = true;
        finish(callback);
    }

    public void unmuteAudio(FinishCallback callback) {
        audioMuted = false;
        finish(callback);
    }

    public void stopStats() {
        stats = false;
    }

    public void dispose() {
        disposed = true;
        renderViews.clear();
    }

    private void finish(FinishCallback callback) {
        if (callback != null) {
            if (disposed) callback.onFinish(-1, "stream disposed");
            else callback.onFinish(0, null);
        }
    }

    @Override
    public String toString() {
        return streamId + (videoMuted ? " video muted" : "") + (audioMuted ? " audio muted" : "");
    }
}
