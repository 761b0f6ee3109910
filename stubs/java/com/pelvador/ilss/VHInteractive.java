package com.pelvador.ilss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;

/**
 * Stand-in for the vendor's interactive (co-host) SDK over WebRTC (not served by any registry),
 * written from InterActiveH5/InterActiveH5New. init takes the inav room id and token; enterRoom
 * connects to that in-process Room with the join attributes; publish sends the local stream.
 */
public class VHInteractive {

    public interface OnMessageListener {
        void onRefreshMembers(JSONObject members);

        void onRefreshMemberState();

        void onMessage(JSONObject message);
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    private final Room.RoomDelegate delegate;
    private final boolean audio;
    private OnMessageListener messageListener;
    private PelvadorConnectService.OnConnectStateChangedListener connectListener;
    private Room room;
    private Stream localStream;

    public VHInteractive(Context context, Room.RoomDelegate delegate, boolean audio) {
        this.delegate = delegate;
        this.audio = audio;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        messageListener = listener;
    }

    public void setOnConnectChangedListener(PelvadorConnectService.OnConnectStateChangedListener listener) {
        connectListener = listener;
    }

    public void init(String inavId, String accessToken, InitCallback callback) {
        if (TextUtils.isEmpty(inavId) || TextUtils.isEmpty(accessToken)) {
            if (callback != null) callback.onFailure(-1, "inav_id or access_token is empty");
            return;
        }
        room = new Room(inavId, delegate);
        // answered on the main thread: the callers build the local view and its dialog there
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public void enterRoom(String attributes) {
        if (room == null) return;
        JSONObject json;
        try {
            json = new JSONObject(attributes);
        } catch (Exception e) {
            json = new JSONObject();
        }
        room.connect(json);
    }

    public Stream createLocalStream(JSONObject config, String attributes) {
        localStream = Stream.create(config, attributes);
        return localStream;
    }

    public void publish() {
        if (room != null) room.publish(localStream);
    }

    public void unpublish() {
        if (room != null) room.unpublish();
    }

    public void leaveRoom() {
        if (room != null) room.disconnect();
    }

    public void release() {
        leaveRoom();
        room = null;
        localStream = null;
    }
}
