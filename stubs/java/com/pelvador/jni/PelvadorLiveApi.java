package com.pelvador.jni;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native live receiver (PelvadorLiveApi .so), written from LivePlayer's calls.
 * It decodes nothing: StartRecv connects to the play URL's host and port and asks for the path
 * (one HTTP/1.0 GET whatever the scheme); it reports 2 (connected), 12 (video size from the
 * stream's first line, JSON with width and height), 5 (data flowing), 3 (connect or reply failure)
 * and 7 (stream closed by the server) to the observers.
 */
public class PelvadorLiveApi {

    public enum LiveCreateType {
        kLivePlayer(0),
        kLivePusher(1);

        private final int value;

        LiveCreateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static PelvadorLiveApi playInstance;

    private final CopyOnWriteArrayList<PelvadorLiveObs> observers = new CopyOnWriteArrayList<>();
    private JSONObject params = new JSONObject();
    private String monitorLogParam;
    private volatile Socket socket;
    private volatile boolean receiving;

    public static synchronized PelvadorLiveApi getPlayInstance() {
        if (playInstance == null) playInstance = new PelvadorLiveApi();
        return playInstance;
    }

    public void AddPlayerObs(PelvadorLiveObs obs) {
        if (!observers.contains(obs)) observers.add(obs);
    }

    public void SetParam(String json, int type) {
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            params = new JSONObject();
        }
    }

    public void SetMonitorLogParam(String param) {
        monitorLogParam = param;
    }

    public int GetRealityBufferTime() {
        return receiving ? params.optInt("buffer_time") * 1000 : 0;
    }

    public int StartRecv(String url) {
        final URI uri;
        try {
            uri = URI.create(url);
        } catch (Exception e) {
            return -1;
        }
        if (uri.getHost() == null) return -1;
        StopRecv();
        final int port = uri.getPort() > 0 ? uri.getPort() : "rtmp".equals(uri.getScheme()) ? 1935 : 80;
        final Socket s = new Socket();
        socket = s;
        receiving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s, uri, port);
            }
        }, "live-recv").start();
        return 0;
    }

    public void StopRecv() {
        receiving = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void receive(Socket s, URI uri, int port) {
        try {
            s.connect(new InetSocketAddress(uri.getHost(), port), params.optInt("watch_timeout", 5000));
            OutputStream out = s.getOutputStream();
            out.write(("GET " + uri.getRawPath() + " HTTP/1.0\r\nHost: " + uri.getHost() + "\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String status = in.readLine();
            if (status == null || !status.contains(" 200")) {
                fail(s, 3, status == null ? "no reply" : status);
                return;
            }
            notifyEvent(s, 2, "");
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // skip headers
            }
            line = in.readLine();
            if (line != null) {
                notifyEvent(s, 12, line);
                notifyEvent(s, 5, "");
            }
            while (in.readLine() != null) {
                // 数据到达，不解码
            }
            fail(s, 7, "stream closed");
        } catch (Exception e) {
            fail(s, 3, String.valueOf(e.getMessage()));
        }
    }

    private void fail(Socket s, int event, String msg) {
        if (socket == s && receiving) {
            receiving = false;
            notifyEvent(s, event, msg);
        }
    }

    private void notifyEvent(Socket s, int event, String msg) {
        if (socket != s) return;
        for (PelvadorLiveObs obs : observers) {
            obs.callback.notifyEvent(event, msg);
        }
    }
}
