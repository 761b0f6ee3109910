package com.pelvador.ops;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvador.document.DocumentView;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.message.ConnectServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pelvador document sync client (the vendor's web document SDK, not served by
 * any registry), written from WatchLiveH5/WatchLiveH5New. It joins the room's message channel and
 * takes the "service_document" frames: {"type":"switchon"|"switchoff"} is raised as is, "active"
 * ({"cid","doc_id","token"}, no doc_id for a board) makes that document the active DocumentView,
 * and any other type (page, step, doodle) is kept as the document's state and handed to its view.
 * Frames are applied after the deal time set by the player (setDealTime, ms).
 */
public class VHOPS {
    public static final String KEY_OPERATE = "operate";
    public static final String TYPE_ACTIVE = "active";
    public static final String TYPE_SWITCHOFF = "switchoff";
    public static final String TYPE_SWITCHON = "switchon";

    public interface EventListener {
        void onEvent(String key, String type, String msg);

        void onError(int errorCode, int innerCode, String msg);
    }

    private final Context context;
    private final String channelId;
    private final String roomId;
    private final String token;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DocumentView> views = new HashMap<>();
    private final Map<String, String> states = new HashMap<>();
    private DocumentView activeView;
    private EventListener listener;
    private long dealTime;

    private final IVHService service = new IVHService() {
        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public void onConnectStateChanged(ConnectServer.State state, int code) {
            if (state == ConnectServer.State.STATE_DISCONNECT && listener != null) {
                listener.onError(-1, code, "disconnect");
            }
        }

        @Override
        public void onMessage(String message) {
            try {
                JSONObject frame = new JSONObject(message);
                if (!"service_document".equals(frame.optString("service_type"))) return;
                final String data = frame.optString("data");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        apply(data);
                    }
                }, dealTime);
            } catch (Exception e) {
                if (listener != null) listener.onError(101, 0, "{\"msg\":\"bad document message\"}");
            }
        }
    };

    public VHOPS(Context context, String channelId, String roomId, String token) {
        this.context = context;
        this.channelId = channelId;
        this.roomId = roomId;
        this.token = token;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void join() {
        PelvadorSDK.getInstance().join(service);
    }

    public void leave() {
        PelvadorSDK.getInstance().leave(service);
        handler.removeCallbacksAndMessages(null);
        for (DocumentView view : views.values()) view.destroy();
        views.clear();
        activeView = null;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = Math.max(0, dealTime);
    }

    public DocumentView getActiveView() {
        return activeView;
    }

    private void apply(String data) {
        try {
            JSONObject op = new JSONObject(data);
            String type = op.optString("type");
            String cid = op.optString("cid");
            if (TYPE_ACTIVE.equals(type)) {
                DocumentView view = views.get(cid);
                if (view == null) {
                    view = new DocumentView(context);
                    view.init(cid, op.optString("opts", "{\"basic\":{\"width\":800,\"height\":600}}"));
                    String docId = op.optString("doc_id");
                    if (docId.isEmpty()) view.createBoard(op.optString("token", token));
                    else view.createDocument(op.optString("token", token), docId);
                    views.put(cid, view);
                }
                activeView = view;
            } else if (!TYPE_SWITCHON.equals(type) && !TYPE_SWITCHOFF.equals(type)) {
                states.put(cid, data);
                DocumentView view = views.get(cid);
                if (view != null) view.doodle(data);
            }
            if (listener != null) listener.onEvent(KEY_OPERATE, type, data);
        } catch (Exception e) {
            if (listener != null) listener.onError(101, 0, "{\"msg\":\"bad document message\"}");
        }
    }
}
