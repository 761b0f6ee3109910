package com.pelvador.framework.connect;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.VHAPI;
import com.pelvador.httpclient.utils.OKHttpUtils;
import com.pelvador.message.ConnectServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the pelvador SDK's long connection service (a push socket to the vendor's message
 * server, not served by any registry). Instead of a socket it joins the channel on the replacement
 * message server (VHAPI.API_HOST + "/im/join", with the user info current at join() as context) and then
 * polls "/im/poll" for the channel's frames, handing each one to the joined service on the main
 * thread. The first answer reports STATE_CONNECTED, a failed poll STATE_DISCONNECT, the next good
 * poll STATE_CONNECTED again.
 */
public class PelvadorConnectService {

    public interface OnConnectStateChangedListener {
        void onStateChanged(ConnectServer.State state, int code);
    }

    private static final long POLL_MS = 200;
    private final Map<IVHService, Channel> services = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService poller;

    private static class Channel {
        int next = -1;
        String context = PelvadorSDK.getInstance().getmUserInfo();
        ConnectServer.State state;
    }

    public synchronized boolean join(IVHService service) {
        if (services.containsKey(service)) return false;
        services.put(service, new Channel());
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleWithFixedDelay(this::pollAll, 0, POLL_MS, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    public synchronized boolean leave(IVHService service) {
        Channel channel = services.remove(service);
        if (channel == null) return false;
        if (channel.next >= 0) {
            final String channelId = service.getChannelId();
            poller.execute(() -> post("leave", channelId, channel.context));
        }
        if (services.isEmpty()) {
            poller.shutdown();
            poller = null;
        }
        return true;
    }

    private void pollAll() {
        for (Map.Entry<IVHService, Channel> entry : services.entrySet()) {
            IVHService service = entry.getKey();
            Channel channel = entry.getValue();
            try {
                if (channel.next < 0) {
                    JSONObject data = post("join", service.getChannelId(), channel.context);
                    channel.next = data.optInt("next");
                }
                JSONObject data = get("poll?channel_id=" + service.getChannelId() + "&from=" + channel.next);
                JSONArray list = data.optJSONArray("list");
                channel.next = data.optInt("next", channel.next);
                setState(service, channel, ConnectServer.State.STATE_CONNECTED);
                for (int i = 0; list != null && i < list.length(); i++) {
                    final String frame = list.get(i).toString();
                    handler.post(() -> {
                        if (services.containsKey(service)) service.onMessage(frame);
                    });
                }
            } catch (Exception e) {
                setState(service, channel, ConnectServer.State.STATE_DISCONNECT);
            }
        }
    }

    private void setState(final IVHService service, Channel channel, final ConnectServer.State state) {
        if (channel.state == state) return;
        channel.state = state;
        handler.post(() -> service.onConnectStateChanged(state, 0));
    }

    private JSONObject post(String path, String channelId, String context) {
        try {
            FormBody form = new FormBody.Builder().add("channel_id", channelId).add("context", context == null ? "" : context).build();
            return call(new Request.Builder().url(VHAPI.API_HOST + "/im/" + path).post(form).build());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject get(String path) throws Exception {
        return call(new Request.Builder().url(VHAPI.API_HOST + "/im/" + path).build());
    }

    private JSONObject call(Request request) throws Exception {
        try (Response response = OKHttpUtils.createOkClient().newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("code") != 200) throw new IllegalStateException(json.optString("msg"));
            return json.optJSONObject("data");
        }
    }
}
