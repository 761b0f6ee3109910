package com.pelvador.lss.push;

import android.text.TextUtils;

import com.pelvador.push.LivePusher;
import com.pelvador.push.VHAudioCapture;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;

/**
 * Stand-in for the vendor's PaaS room pusher (lss SDK, not served by any registry), written from
 * BroadcastH5/BroadcastH5new: the LivePusher stand-in started for a room id and access token.
 */
public class VHLivePusher extends LivePusher {
    public VHLivePusher(VHVideoCaptureView videoCapture, VHAudioCapture audioCapture, VHLivePushConfig config) {
        super(videoCapture, audioCapture, config);
    }

    public void start(String roomId, String accessToken) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(accessToken)) {
            error(-1, "房间号或令牌为空");
            return;
        }
        setState(com.pelvador.player.Constants.State.START);
    }
}
