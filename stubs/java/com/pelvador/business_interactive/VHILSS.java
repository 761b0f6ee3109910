package com.pelvador.business_interactive;

import android.content.Context;

import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONObject;

/**
 * Stand-in for the vendor's old ("flash") interactive engine wrapper (native RTC, not served by any
 * registry), written from InterActiveFlash: enterRoom joins the in-process RTC Room named by the
 * room token (mRoom until then only holds the report data), publish sends the local stream, and
 * the room's events reach Rtc.RoomCallback.
 */
class VHILSS {
    Room mRoom;
    Stream mLocalStream;
    private final Rtc.RoomCallback callback;
    private int definition;

    VHILSS(Context context, boolean softEchoCanceller, Rtc.RoomCallback callback) {
        this.callback = callback;
        mRoom = new Room("", null);
    }

    private final Room.RoomDelegate delegate = new Room.RoomDelegate() {
        @Override
        public void onDidConnect(Room room, JSONObject roomInfo) {
            if (callback != null) callback.onDidConnect();
            for (Stream stream : room.getRemoteStreams()) room.subscribe(stream);
        }

        @Override
        public void onReconnect(int num, int max) {
        }

        @Override
        public void onDidError(Room room, Room.VHRoomErrorStatus status, String msg) {
            if (callback != null) callback.onDidError();
        }

        @Override
        public void onDidPublishStream(Room room, Stream stream) {
            if (callback != null) callback.onDidPublishStream();
        }

        @Override
        public void onDidUnPublishStream(Room room, Stream stream) {
            if (callback != null) callback.onDidUnPublishStream();
        }

        @Override
        public void onDidSubscribeStream(Room room, Stream stream) {
            if (callback != null) callback.onDidSubscribeStream(stream, null);
        }

        @Override
        public void onDidUnSubscribeStream(Room room, Stream stream) {
        }

        @Override
        public void onDidChangeStatus(Room room, Room.VHRoomStatus status) {
            if (callback != null) callback.onDidRoomStatus(room, status);
        }

        @Override
        public void onDidAddStream(Room room, Stream stream) {
            room.subscribe(stream);
        }

        @Override
        public void onDidRemoveStream(Room room, Stream stream) {
            if (callback != null) callback.onDidRemoveStream(room, stream);
        }

        @Override
        public void onDidUpdateOfStream(Stream stream, JSONObject statsReport) {
        }

        @Override
        public void onStreamMixed(JSONObject data) {
        }
    };

    void enterRoom(String token, String attributes) {
        mRoom = new Room(token, delegate);
        JSONObject json;
        try {
            json = new JSONObject(attributes);
        } catch (Exception e) {
            json = new JSONObject();
        }
        mRoom.connect(json);
    }

    void setLocalView(VHRenderView view, Stream.PelvadorStreamType type, String name) {
        JSONObject config = new JSONObject();
        try {
            config.put("type", type == null ? 0 : type.getValue());
            config.put("definition", definition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocalStream = Stream.create(config, name);
        if (view != null) mLocalStream.addRenderView(view);
    }

    void setDefinition(int definition) {
        this.definition = definition;
    }

    Stream getLocalStream() {
        return mLocalStream;
    }

    void publish(String joinId, String name) {
        mRoom.publish(mLocalStream);
    }

    void unpublish() {
        mRoom.unpublish();
    }

    void leaveRoom() {
        mRoom.disconnect();
    }

    void destory() {
        leaveRoom();
        if (mLocalStream != null) mLocalStream.dispose();
        mLocalStream = null;
    }
}
