package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement for the live SDK's media servers, in memory: files (playlists, mp4, srt, cue points,
 * watermark, document page), live streams, play and replay dispatch, VOD playback info checked by
 * sign, and the stats beacon sink.
 * Run: java stubs/server/MediaServer.java PORT
 * Admin: POST /admin/file?path=P (body = file), POST /admin/live?path=P&width=W&height=H,
 * POST /admin/live/stop?path=P, POST /admin/record?id=R&sign=S (body = playback data JSON),
 * POST /admin/down?path=P (that path answers 503), GET /admin/beacons.
 * Live streams answer one JSON line with the picture size, then a line every 200 ms until stopped.
 */
public class MediaServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> lives = new ConcurrentHashMap<>();
    private final Map<String, String[]> records = new ConcurrentHashMap<>();
    private final List<String> down = Collections.synchronizedList(new ArrayList<>());
    private final List<String> beacons = Collections.synchronizedList(new ArrayList<>());

    public MediaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "media-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MediaServer s = new MediaServer(Integer.parseInt(args[0]));
        System.out.println("MediaServer on " + s.base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        lives.clear();
        server.stop(0);
    }

    public void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    public void startLive(String path, int width, int height) {
        lives.put(path, "{\"width\":" + width + ",\"height\":" + height + "}");
    }

    public void stopLive(String path) {
        lives.remove(path);
    }

    public void putRecord(String id, String sign, String data) {
        records.put(id, new String[]{sign, data});
    }

    public void setDown(String path, boolean isDown) {
        if (isDown) down.add(path); else down.remove(path);
    }

    public List<String> beacons() {
        synchronized (beacons) {
            return new ArrayList<>(beacons);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            if (down.contains(path)) {
                send(ex, 503, "Service Unavailable");
            } else if (path.startsWith("/admin/")) {
                admin(ex, path, q, body);
            } else if (path.equals("/api/dispatch_play")) {
                dispatchPlay(ex, q);
            } else if (path.equals("/api/dispatch_replay")) {
                dispatchReplay(ex, q);
            } else if (path.equals("/sdk/v2/vod/playback-info")) {
                playbackInfo(ex, q);
            } else if (path.equals("/log")) {
                beacons.add(ex.getRequestURI().getRawQuery());
                send(ex, 200, "ok");
            } else if (lives.containsKey(path)) {
                live(ex, path);
            } else if (files.containsKey(path)) {
                byte[] file = files.get(path);
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
            } else {
                send(ex, 404, "Not Found");
            }
        } catch (IOException e) {
            ex.close();
        }
    }

    private void admin(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        switch (path) {
            case "/admin/file":
                putFile(q.get("path"), body);
                break;
            case "/admin/live":
                startLive(q.get("path"), Integer.parseInt(q.get("width")), Integer.parseInt(q.get("height")));
                break;
            case "/admin/live/stop":
                stopLive(q.get("path"));
                break;
            case "/admin/record":
                putRecord(q.get("id"), q.get("sign"), q.get("data"));
                break;
            case "/admin/down":
                setDown(q.get("path"), !"0".equals(q.get("down")));
                break;
            case "/admin/beacons":
                send(ex, 200, String.join("\n", beacons()));
                return;
            default:
                send(ex, 404, "Not Found");
                return;
        }
        send(ex, 200, "{\"code\":200,\"msg\":\"success\"}");
    }

    /** Live dispatch: every live under /live/{webinar_id}[_{dpi}] is one definition. */
    private void dispatchPlay(HttpExchange ex, Map<String, String> q) throws IOException {
        String prefix = "/live/" + q.get("webinar_id");
        StringBuilder urls = new StringBuilder();
        List<String> paths = new ArrayList<>(lives.keySet());
        Collections.sort(paths);
        // The URLs handed out use the rtmp scheme but point at this HTTP port, so a client
        // speaking RTMP gets no stream here. The path only answers over HTTP, with one JSON line
        // giving the picture size and then a plain "frame N" text line every 200 ms instead of
        // RTMP video. The stream ends once the path is stopped or the server stops.
        String host = "rtmp://127.0.0.1:" + server.getAddress().getPort();
        for (String p : paths) {
            if (!p.equals(prefix) && !p.startsWith(prefix + "_")) continue;
            String dpi = p.equals(prefix) ? "same" : p.substring(prefix.length() + 1);
            urls.append(urls.length() == 0 ? "" : ",").append('"').append(dpi).append("\":[\"").append(host).append(p).append("\"]");
        }
        if (urls.length() == 0) {
            send(ex, 200, "{\"code\":10404,\"msg\":\"no stream\"}");
            return;
        }
        send(ex, 200, "{\"code\":200,\"msg\":\"success\",\"data\":{\"rtmp_url\":{" + urls + "}}}");
    }

    /** Replay dispatch: the recording at uri, served from this host. */
    private void dispatchReplay(HttpExchange ex, Map<String, String> q) throws IOException {
        String uri = q.getOrDefault("uri", "");
        if (!files.containsKey(uri)) {
            send(ex, 200, "{\"code\":10404,\"msg\":\"no record\"}");
            return;
        }
        String domains = "[\"" + base() + "\"]";
        send(ex, 200, "{\"code\":200,\"msg\":\"success\",\"data\":{\"hls_domainname\":" + domains
                + ",\"mp4_domainname\":" + domains + ",\"uri\":\"" + uri + "\"}}");
    }

    private void playbackInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] record = records.get(q.getOrDefault("record_id", ""));
        if (record == null) {
            send(ex, 200, "{\"code\":10020,\"msg\":\"record not found\"}");
        } else if (!record[0].equals(q.get("sign"))) {
            send(ex, 200, "{\"code\":10010,\"msg\":\"sign error\"}");
        } else {
            send(ex, 200, "{\"code\":200,\"msg\":\"success\",\"data\":" + record[1] + "}");
        }
    }

    private void live(HttpExchange ex, String path) throws IOException {
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.write((lives.get(path) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        try {
            for (long n = 0; lives.containsKey(path); n++) {
                out.write(("frame " + n + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }
}
