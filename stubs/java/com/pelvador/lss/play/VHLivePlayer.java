package com.pelvador.lss.play;

import com.pelvador.player.MPlayer;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHVideoPlayer;

/**
 * Stand-in for the vendor's PaaS live player (lss SDK, not served by any registry), written from
 * WatchLiveH5/WatchLiveH5New. It plays through the app's own MPlayer: start(roomId, token) asks
 * the dispatch host (the DISPATCH_HOST setting) for the room's streams.
 */
public class VHLivePlayer {
    public static String DISPATCH_HOST = "https://dispatch.example";

    private final MPlayer player;
    private String waterMarkUrl;
    private int waterMarkGravity;
    private float waterMarkAlpha = 1f;

    private VHLivePlayer(Builder builder) {
        player = new MPlayer(builder.videoPlayer instanceof android.view.View ? ((android.view.View) builder.videoPlayer).getContext() : null, MPlayer.PLAYER_TYPE_LIVE);
        player.setVideoPlayer(builder.videoPlayer);
        if (builder.bufferSeconds > 0) player.setmBufferSeconds(builder.bufferSeconds);
        if (builder.connectTimeout > 0) player.setmConnectTimeout(builder.connectTimeout);
        if (builder.listener != null) player.setListener(builder.listener);
    }

    public void start(String roomId, String accessToken) {
        player.startPlay(DISPATCH_HOST + "/api/dispatch_play?webinar_id=" + roomId + "&token=" + accessToken, "");
    }

    public void startPlay(String url) {
        player.startPlay(url);
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public String getDpi() {
        return player.mDispatcher.mCurrentDPI;
    }

    public void setDPI(String dpi) {
        player.setDefinition(dpi);
    }

    public void pushMsgInfo() {
        player.pushMsgInfo();
    }

    public int getRealityBufferTime() {
        return player.getRealityBufferTime();
    }

    public String getOriginalUrl() {
        return player.getOriginalUrl();
    }

    public void setWaterMark(String url, int gravity, float alpha) {
        waterMarkUrl = url;
        waterMarkGravity = gravity;
        waterMarkAlpha = alpha;
    }

    public static class Builder {
        private IVHVideoPlayer videoPlayer;
        private int bufferSeconds;
        private int connectTimeout;
        private VHPlayerListener listener;

        public Builder videoPlayer(IVHVideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
            return this;
        }

        public Builder bufferSeconds(int bufferSeconds) {
            this.bufferSeconds = bufferSeconds;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder listener(VHPlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public VHLivePlayer build() {
            return new VHLivePlayer(this);
        }
    }
}
