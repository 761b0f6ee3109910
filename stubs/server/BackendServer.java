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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the app's own backend (not reachable here): an in-memory HTTP server on
 * 127.0.0.1 with only the endpoints the app reaches. Run it as `java stubs/server/BackendServer.java PORT`;
 * tests start it in-process on a free port. Each area registers its routes in {@link #routes()}.
 */
public class BackendServer {
    /** Download records the app reports (POST /download-info). */
    public final List<Map<String, String>> downloadInfos = new CopyOnWriteArrayList<>();
    /** Collect rows by id (POST /collect adds one, DELETE /collect/ID removes it, GET /collect?businessId= finds one). */
    public final Map<String, Map<String, String>> collects = new ConcurrentHashMap<>();
    /** Scores given per business id (PUT /score/ID or POST /score); the last one is the user's own. */
    public final Map<String, List<Integer>> scores = new ConcurrentHashMap<>();
    /** Files served by name (GET /files/NAME): watermark images, APKs. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextCollectId = new AtomicInteger(1);
    /** Uploaded files by id (POST /upload, multipart field "file"; GET /upload/ID reads one back). */
    public final Map<String, Request> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadIds = new AtomicInteger();
    /** File attachments (the /upload answer) by file key, the MD5 that GET /media/key/MD5 hands out. */
    public final Map<String, String> fileKeys = new ConcurrentHashMap<>();

    /**
     * Gensee rooms by genseeId: the detail the app reads (GET /gensee/detail/ID), whose playTerminal
     * it sets (PUT /gensee/terminal/ID) and whose entries it reports (GET /gensee/enter/ID).
     * Starts with one room of each kind; tests put their own.
     */
    public final Map<String, Map<String, Object>> genseeRooms = new ConcurrentHashMap<>();
    /** genseeIds the signed-in user lectures (POST /gensee/lecturer answers "true" for them). */
    public final Set<String> genseeLecturerRooms = ConcurrentHashMap.newKeySet();

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        routes();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0])).start();
        System.out.println("BackendServer on " + backend.url());
    }

    private void routes() {
        route("POST", "/download-info", r -> {
            downloadInfos.add(r.form);
            return json(200, "{\"code\":200}");
        });
        route("GET", "/files/", r -> {
            byte[] file = files.get(r.tail("/files"));
            return file == null ? json(404, "{\"code\":404}") : new Reply(200, "application/octet-stream", file);
        });
        route("POST", "/collect", r -> {
            String id = String.valueOf(nextCollectId.getAndIncrement());
            collects.put(id, r.form);
            return json(200, "{\"id\":\"" + id + "\"}");
        });
        // the collect id of a business id (GET /collect?businessId=B), or an empty object when it is not collected
        route("GET", "/collect", r -> {
            for (Map.Entry<String, Map<String, String>> row : collects.entrySet()) {
                if (row.getValue().get("businessId").equals(r.form.get("businessId"))) return json(200, "{\"id\":\"" + row.getKey() + "\"}");
            }
            return json(200, "{}");
        });
        route("DELETE", "/collect/", r -> collects.remove(r.tail("/collect")) != null
                ? json(200, "{\"code\":200}") : json(404, "{\"code\":404}"));
        // the user's own score for a business id, or an empty body when there is none
        route("GET", "/score/", r -> {
            List<Integer> given = scores.get(r.tail("/score"));
            return json(200, given == null ? "" : "{\"score\":" + given.get(given.size() - 1) + "}");
        });
        route("PUT", "/score/", r -> score(r.tail("/score"), r.form.get("score")));
        route("POST", "/score", r -> score(r.form.get("businessId"), r.form.get("score")));
        route("POST", "/upload", r -> {
            Object[] file = r.files.get("file");
            if (file == null) return json(400, "{\"code\":400}");
            String id = String.valueOf(uploadIds.incrementAndGet());
            uploads.put(id, r);
            return json(200, "{\"code\":200,\"id\":\"" + id + "\",\"name\":\"" + file[0] + "\",\"url\":\"" + url() + "/upload/" + id + "\"}");
        });
        route("GET", "/upload/", r -> {
            Request upload = uploads.get(r.tail("/upload"));
            return upload == null ? json(404, "{\"code\":404}")
                    : new Reply(200, "application/octet-stream", (byte[]) upload.files.get("file")[1]);
        });
        route("POST", "/media/file", r -> {
            Reply reply = routes.get("POST /upload").handle(r);
            if (reply.status == 200) fileKeys.put(r.form.get("fileKey"), new String(reply.body, StandardCharsets.UTF_8));
            return reply;
        });
        route("GET", "/media/key/", r -> {
            String md5 = r.tail("/media/key"), attachment = fileKeys.get(md5);
            return json(200, "{\"fileKey\":\"" + md5 + "\"" + (attachment == null ? "" : ",\"attachments\":" + attachment) + "}");
        });
        genseeRoom("gs-live", 2, 0, "webcast");
        genseeRoom("gs-app", 2, 1, "webcast");
        genseeRoom("gs-publish", 1, 0, "webcast");
        genseeRoom("gs-lecture", 2, 0, "training");
        genseeRoom("gs-replay", 3, 0, "webcast");
        genseeLecturerRooms.add("gs-lecture");
        route("GET", "/gensee/detail", r -> {
            Map<String, Object> room = genseeRooms.get(r.tail("/gensee/detail"));
            if (room == null) return json(404, "{\"errorCode\":40308}");
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, Object> field : room.entrySet()) {
                Object value = field.getValue();
                out.append(out.length() == 0 ? "{" : ",").append('"').append(field.getKey()).append("\":")
                        .append(value instanceof String ? "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
            }
            return json(200, out.append('}').toString());
        });
        route("POST", "/gensee/lecturer", r -> new Reply(200, "text/plain",
                String.valueOf(genseeLecturerRooms.contains(r.form.get("genseeId"))).getBytes(StandardCharsets.UTF_8)));
        route("PUT", "/gensee/terminal", r -> {
            Map<String, Object> room = genseeRooms.get(r.tail("/gensee/terminal"));
            if (room == null) return json(404, "{\"errorCode\":40308}");
            room.put("playTerminal", Integer.parseInt(r.form.get("playTerminal")));
            return json(200, "{}");
        });
        route("GET", "/gensee/enter", r -> {
            Map<String, Object> room = genseeRooms.get(r.tail("/gensee/enter"));
            if (room == null) return json(404, "{\"errorCode\":40308}");
            room.merge("enterCount", 1, (a, b) -> (Integer) a + 1);
            return json(200, "{}");
        });
    }

    /** Puts a Gensee room: its status (1 not started, 2 live, 3 ended), play terminal and kind. */
    public Map<String, Object> genseeRoom(String id, int status, int playTerminal, String kind) {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", id);
        room.put("subject", "Room " + id);
        room.put("status", status);
        room.put("playTerminal", playTerminal);
        room.put("webCastId", "wc-" + id);
        room.put("attendeeJoinUrl", "http://127.0.0.1/" + kind + "/site/entry/join-wc-" + id);
        room.put("attendeeToken", "att-" + id);
        room.put("clientAttendeeToken", "catt-" + id);
        room.put("organizerToken", "org-" + id);
        room.put("coverPath", "/gensee/cover/" + id + ".png");
        genseeRooms.put(id, room);
        return room;
    }

    private Reply score(String businessId, String score) {
        if (businessId == null || businessId.isEmpty() || score == null) return json(400, "{\"code\":400}");
        List<Integer> given = scores.computeIfAbsent(businessId, k -> new CopyOnWriteArrayList<>());
        given.add(Integer.parseInt(score));
        int sum = 0;
        for (int one : given) sum += one;
        return json(200, "{\"avgScore\":" + sum / given.size() + "}");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a handler for a method and a path prefix; the longest matching prefix wins. */
    public void route(String method, String pathPrefix, Handler handler) {
        routes.put(method + " " + pathPrefix, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> entry : routes.entrySet()) {
            String[] key = entry.getKey().split(" ", 2);
            if (key[0].equals(exchange.getRequestMethod()) && path.startsWith(key[1]) && key[1].length() > bestLength) {
                best = entry.getValue();
                bestLength = key[1].length();
            }
        }
        Reply reply;
        try {
            reply = best == null ? json(404, "{\"code\":404}") : best.handle(new Request(exchange, path));
        } catch (Exception e) {
            reply = json(500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static Reply json(int status, String body) {
        return new Reply(status, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A request with its url-encoded or multipart form fields and uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        /** Uploaded files: field name to {file name, bytes}. */
        public final Map<String, Object[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange, String path) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The path segment after the given prefix, e.g. the id in /collect/42. */
        public String tail(String prefix) {
            return path.length() > prefix.length() ? path.substring(prefix.length()).replaceFirst("^/", "") : "";
        }

        private void parseUrlEncoded(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = between(head, "name=\"");
                String fileName = between(head, "filename=\"");
                if (fileName != null) {
                    files.put(name, new Object[]{fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
                } else if (name != null) {
                    form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String head, String start) {
            int i = head.indexOf(start);
            return i < 0 ? null : head.substring(i + start.length(), head.indexOf('"', i + start.length()));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toByteArray();
        }
    }
}
