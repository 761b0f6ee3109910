package com.pelvador.vhallrtc.client;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor RTC SDK's room (WebRTC signalling, not served by any registry), written
 * from its callers. Rooms live in this process, keyed by room id: members that connect see the
 * streams published there; a publish, unpublish or leave is told to every member's delegate.
 */
public class Room {

    public enum VHRoomStatus {
        VHRoomStatusDisconnected, VHRoomStatusConnecting, VHRoomStatusConnected, VHRoomStatusReconnecting, VHRoomStatusError
    }

    public enum VHRoomErrorStatus {
        VHRoomErrorUnknow, VHRoomErrorClient, VHRoomErrorClientFailedSDP, VHRoomErrorSignal, VHRoomErrorPublish, VHRoomErrorSubscribe
    }

    public interface RoomDelegate {
        void onDidConnect(Room room, JSONObject roomInfo);

        void onReconnect(int num, int max);

        void onDidError(Room room, VHRoomErrorStatus status, String msg);

        void onDidPublishStream(Room room, Stream stream);

        void onDidUnPublishStream(Room room, Stream stream);

        void onDidSubscribeStream(Room room, Stream stream);

        void onDidUnSubscribeStream(Room room, Stream stream);

        void onDidChangeStatus(Room room, VHRoomStatus status);

        void onDidAddStream(Room room, Stream stream);

        void onDidRemoveStream(Room room, Stream stream);

        void onDidUpdateOfStream(Stream stream, JSONObject statsReport);

        void onStreamMixed(JSONObject data);
    }

    private static final Map<String, List<Room>> ROOMS = new HashMap<>();
    private static final Map<String, List<Stream>> PUBLISHED = new HashMap<>();

    private final String roomId;
    private final RoomDelegate delegate;
    private JSONObject reportLogData;
    private Stream published;
    private boolean connected;

    public Room(String roomId, RoomDelegate delegate) {
        this.roomId = roomId;
        this.delegate = delegate;
    }

    public void setReportLogData(JSONObject data) {
        reportLogData = data;
    }

    public void connect(JSONObject attributes) {
        synchronized (ROOMS) {
            if (connected) return;
            connected = true;
            list(ROOMS, roomId).add(this);
        }
        delegate.onDidChangeStatus(this, VHRoomStatus.VHRoomStatusConnected);
        delegate.onDidConnect(this, attributes == null ? new JSONObject() : attributes);
    }

    public Iterable<Stream> getRemoteStreams() {
        synchronized (ROOMS) {
            List<Stream> remote = new ArrayList<>(list(PUBLISHED, roomId));
            remote.remove(published);
            return remote;
        }
    }

    public void subscribe(Stream stream) {
        if (connected && stream != published) delegate.onDidSubscribeStream(this, stream);
    }

    public void publish(Stream stream) {
        List<Room> others;
        synchronized (ROOMS) {
            if (!connected || stream == null || published != null) {
                delegate.onDidError(this, VHRoomErrorStatus.VHRoomErrorPublish, "not connected or already publishing");
                return;
            }
            published = stream;
            list(PUBLISHED, roomId).add(stream);
            others = others();
        }
        delegate.onDidPublishStream(this, stream);
        for (Room r : others) r.delegate.onDidAddStream(r, stream);
    }

    public void unpublish() {
        Stream stream;
        List<Room> others;
        synchronized (ROOMS) {
            stream = published;
            if (stream == null) return;
            published = null;
            list(PUBLISHED, roomId).remove(stream);
            others = others();
        }
        delegate.onDidUnPublishStream(this, stream);
        for (Room r : others) r.delegate.onDidRemoveStream(r, stream);
    }

    public void disconnect() {
        unpublish();
        synchronized (ROOMS) {
            if (!connected) return;
            connected = false;
            list(ROOMS, roomId).remove(this);
        }
        delegate.onDidChangeStatus(this, VHRoomStatus.VHRoomStatusDisconnected);
    }

    private List<Room> others() {
        List<Room> others = new ArrayList<>(list(ROOMS, roomId));
        others.remove(this);
        return others;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> l = map.get(key);
        if (l == null) map.put(key, l = new ArrayList<>());
        return l;
    }
}
