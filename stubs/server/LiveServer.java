package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the pelvador live servers, in memory: the v3 API (prefix /v3/, the vhss client),
 * the vss2 room API (prefix /vss/), the message service behind VHIM (prefix /im/, polled by the
 * connection stand-in), the legacy v2 API (prefix /api/v2/, HttpDataSource; its chat and room events
 * travel on the webinar's message channel as service_chat frames and frames whose data has an
 * "event" number), the publish dispatch (/api/dispatch_publish) and /admin/event, through which a test
 * posts a host's room event.
 * Every reply is {"code":200,"msg":..,"data":..}; errors carry their own code.
 * Run: java stubs/server/LiveServer.java PORT (seeds webinar 100001, host account host/123456).
 */
public class LiveServer {
    public static final int ERR_NO_WEBINAR = 512001, ERR_TOKEN = 401, ERR_PERMISSION = 403, ERR_STATE = 513001, ERR_LOGIN = 10050;

    public static class User {
        public String id, nick, account, password, role = "2";
        public boolean banned;
    }

    public static class Webinar {
        public String id, subject, mode = "1", roomId, channelId, inavId, watermarkUrl = "";
        /** v3 type: 1 live (a new webinar's), 2 not started, 3 ended, 4 recording; the legacy status reads the same */
        public int type = 1, errorCode;
        /** a v3 recording: its record id and watch sign on the VOD server (MediaServer.putRecord) */
        public String recordId = "", recordSign = "";
        /** 1: the webinar may be cast to a TV */
        public int castScreen = 1;
        /** legacy API: dispatch host (default this server) and the recording's uri */
        public String dispatchHost, video = "";
        public User host;
        public final List<String> keywords = new ArrayList<>();
    }

    static class Channel {
        final List<String> frames = new ArrayList<>();
        final Map<String, String> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new HashMap<>();
    }

    public static class Room {
        Webinar webinar;
        final Set<String> applicants = new LinkedHashSet<>(), invited = new LinkedHashSet<>(), speakers = new LinkedHashSet<>();
        final List<Map<String, Object>> chats = new ArrayList<>(), notices = new ArrayList<>();
        final Set<String> winners = new LinkedHashSet<>();
        final List<Map<String, Object>> legacyChats = new ArrayList<>(), comments = new ArrayList<>(), questions = new ArrayList<>();
        public final List<Map<String, Object>> docs = new ArrayList<>();
        final Map<String, String> signs = new HashMap<>(), lotteryInfo = new HashMap<>();
    }

    private final HttpServer http;
    private final Map<String, Webinar> webinars = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int seq = 1;

    public LiveServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        LiveServer server = new LiveServer(Integer.parseInt(args[0]));
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        server.start();
        System.out.println("LiveServer on http://127.0.0.1:" + server.port());
    }

    public LiveServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- setup (tests call these in-process) ----

    public synchronized User addAccount(String account, String password, String nick) {
        User user = new User();
        user.id = "u" + (seq++);
        user.account = account;
        user.password = password;
        user.nick = nick;
        accounts.put(account, user);
        return user;
    }

    public synchronized Webinar addWebinar(String id, User host) {
        Webinar w = new Webinar();
        w.id = id;
        w.subject = "webinar " + id;
        w.roomId = "room_" + id;
        w.channelId = "ch_" + id;
        w.inavId = "inav_" + id;
        w.host = host;
        webinars.put(id, w);
        Room room = new Room();
        room.webinar = w;
        rooms.put(w.roomId, room);
        channels.put(w.channelId, new Channel());
        return w;
    }

    /** The room of a webinar, for a test to add the document messages of its recording. */
    public synchronized Room roomOf(Webinar w) {
        return rooms.get(w.roomId);
    }

    /** A token for the vss2 room API or the message service, standing for the given user. */
    public synchronized String tokenFor(User user, String role) {
        user.role = role;
        String token = "t" + (seq++) + "_" + user.id;
        tokens.put(token, user);
        return token;
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("interact-token");
            if (token == null || token.isEmpty()) token = ex.getRequestHeaders().getFirst("token");
            synchronized (this) {
                if (path.startsWith("/v3/")) reply = v3(path.substring(4), p, tokens.get(token));
                else if (path.startsWith("/vss/")) reply = vss(path.substring(5), p);
                else if (path.startsWith("/im/")) reply = im(path.substring(4), p);
                else if (path.startsWith("/api/v2/")) reply = legacy(path.substring(8), p);
                else if (path.equals("/api/dispatch_publish")) reply = dispatchPublish(p);
                else if (path.equals("/admin/event")) reply = adminEvent(p);
                else reply = null;
            }
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- v3 API ----

    private String v3(String path, Map<String, String> p, User me) {
        switch (path) {
            case "users/user/login": {
                User u = accounts.get(p.get("account"));
                if (u == null || !u.password.equals(p.get("password"))) return error(ERR_LOGIN, "账号或密码错误");
                String token = tokenFor(u, u.role);
                return ok(obj("token", token, "user_id", u.id, "nick_name", u.nick, "name", u.account, "avatar", "", "phone", u.account));
            }
            case "webinars/watch/sdk-init":
            case "webinars/live/init": {
                Webinar w = webinars.get(p.get("webinar_id"));
                if (w == null) return error(ERR_NO_WEBINAR, "活动不存在");
                if (w.errorCode != 0) return error(w.errorCode, "请使用旧版接口");
                boolean host = path.equals("webinars/live/init");
                User u = host ? w.host : (me != null && me.account != null ? me : newVisitor(p.get("nickname")));
                String token = tokenFor(u, host ? "1" : "2");
                return ok(obj("webinar", obj("id", w.id, "subject", w.subject, "mode", w.mode, "type", w.type, "userinfo", obj("user_id", w.host.id),
                                "record_id", w.recordId, "record_sign", w.recordSign),
                        "interact", obj("room_id", w.roomId, "channel_id", w.channelId, "inav_id", w.inavId, "paas_access_token", token, "interact_token", token),
                        "join_info", obj("join_id", "j_" + u.id, "third_party_user_id", u.id, "nickname", u.nick, "avatar", "", "role_name", u.role, "is_gag", u.banned ? 1 : 0),
                        "pv", obj("real", channel(w).members.size(), "virtual", 0, "show", channel(w).members.size()),
                        "online", obj("real", channel(w).members.size(), "virtual", 0, "show", channel(w).members.size()),
                        "report_data", obj("report_extra", "", "vfid", w.host.id, "vid", w.host.id, "guid", "g" + u.id, "biz_id", w.id), "cast_screen", w.castScreen));
            }
            case "interacts/room/get-inav-tool-status": {
                Room r = room(p);
                if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
                return ok(obj("is_doc", 0, "is_board", 0, "is_handsup", 1, "question_status", 1, "all_banned", 0, "speaker_list", speakers(r)));
            }
            case "interacts/players/get-watermark-config": {
                Webinar w = webinars.get(p.get("webinar_id"));
                if (w == null) return error(ERR_NO_WEBINAR, "活动不存在");
                return ok(obj("webinar_id", w.id, "img_url", w.watermarkUrl, "img_alpha", 80, "img_position", 1, "watermark_open", w.watermarkUrl.isEmpty() ? 0 : 1));
            }
            case "interacts/players/get-scrolling-screen-config":
                return webinars.containsKey(p.get("webinar_id")) ? ok(obj("scrolling_open", 0, "text", "")) : error(ERR_NO_WEBINAR, "活动不存在");
            case "interacts/keyword/get-current-user-all-keyword": {
                Room r = room(p);
                List<Object> list = r == null ? new ArrayList<>() : new ArrayList<>(r.webinar.keywords);
                // the client reads "list" at the top level of this reply
                return json(obj("code", 200, "msg", "", "data", obj("list", list), "list", list));
            }
            case "interacts/chat/get-announcement-list": {
                Room r = room(p);
                if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
                return ok(obj("total", r.notices.size(), "list", page(reversed(r.notices), p)));
            }
            case "interacts/chat/get-list": {
                Room r = room(p);
                if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
                return ok(obj("total", r.chats.size(), "list", page(reversed(r.chats), p)));
            }
            case "webinars/live/start":
            case "webinars/live/end": {
                Webinar w = webinars.get(p.get("webinar_id"));
                if (w == null) return error(ERR_NO_WEBINAR, "活动不存在");
                return startOrEnd(rooms.get(w.roomId), me, path.endsWith("start"));
            }
            case "vss/lottery/check": {
                Room r = me == null ? null : roomOf(me);
                if (r == null) return error(ERR_TOKEN, "未进入房间");
                return ok(obj("win", r.winners.contains(me.id) ? 1 : 0, "lottery_status", r.winners.isEmpty() ? 0 : 1));
            }
        }
        // calls below act inside a room as the token's user
        Room r = room(p);
        if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
        if (me == null) return error(ERR_TOKEN, "token 无效");
        switch (path) {
            case "interacts/room/set-device":
            case "interacts/room/set-device-status":
            case "interacts/inav-user/speak":
            case "interacts/inav-user/nospeak":
                return ok(obj());
            case "interacts/chat/send-custom-message":
                push(r, "service_custom", me, p.get("body"), null);
                return ok(obj());
            case "interacts/qa/submit-one-question":
                push(r, "service_room", me, json(obj("type", "question_answer_create", "id", "q" + (seq++), "content", p.get("content"),
                        "nick_name", me.nick, "join_id", "j_" + me.id, "avatar", "", "created_time", now())), null);
                return ok(obj());
            default:
                return mic(path.substring(path.lastIndexOf('/') + 1), r, me, p.get("receive_account_id"));
        }
    }

    private User newVisitor(String nick) {
        User u = new User();
        u.id = "v" + (seq++);
        u.nick = nick == null || nick.isEmpty() ? "visitor " + u.id : nick;
        return u;
    }

    // ---- vss2 room API ----

    private String vss(String path, Map<String, String> p) {
        User me = tokens.get(p.get("vss_token"));
        if (me == null) return error(ERR_TOKEN, "token 无效");
        Room r = rooms.get(p.get("room_id"));
        if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
        Webinar w = r.webinar;
        switch (path) {
            case "room/get":
                return ok(obj("room_id", w.roomId, "inav_id", w.inavId, "channel_id", w.channelId, "paas_access_token", p.get("vss_token"),
                        "third_party_user_id", me.id, "role_name", me.role, "status", w.type == 1 ? 1 : 2));
            case "room/get-attributes":
                return ok(obj("all_banned", "0"));
            case "inav/get-user-status":
                return ok(obj("is_banned", me.banned ? "1" : "0"));
            case "inav/set-device":
            case "inav/set-device-status":
                return ok(obj());
            case "role/access-list":
                return ok("1".equals(me.role) ? List.of(1, 2, 3) : List.of());
            case "scrolling/info":
                return ok(obj("scrolling_open", 0, "text", ""));
            case "room/start-live":
            case "room/end-live":
                return startOrEnd(r, me, path.endsWith("start-live"));
            case "chat/lists": {
                int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
                int from = (Integer.parseInt(p.getOrDefault("curr_page", "1")) - 1) * size;
                List<Map<String, Object>> all = reversed(r.chats);
                return ok(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
            }
            default:
                return mic(path.substring(path.lastIndexOf('/') + 1), r, me, p.get("receive_account_id"));
        }
    }

    private String startOrEnd(Room r, User me, boolean start) {
        if (me == null || !me.id.equals(r.webinar.host.id)) return error(ERR_PERMISSION, "只有主持人可以开始或结束直播");
        if (start == (r.webinar.type == 1)) return error(ERR_STATE, start ? "正在直播" : "未在直播");
        r.webinar.type = start ? 1 : 3;
        push(r, "service_room", me, json(obj("type", start ? "live_start" : "live_over")), null);
        return ok(obj());
    }

    /** Mic requests, shared by the v3 and vss2 paths: the last path segment names the step. */
    private String mic(String step, Room r, User me, String target) {
        boolean host = me.id.equals(r.webinar.host.id);
        switch (step) {
            case "apply":
                if (r.speakers.contains(me.id)) return error(ERR_STATE, "已在麦上");
                r.applicants.add(me.id);
                return micEvent(r, me, "vrtc_connect_apply", me.id);
            case "cancel-apply":
                if (!r.applicants.remove(me.id)) return error(ERR_STATE, "没有上麦申请");
                return micEvent(r, me, "vrtc_connect_apply_cancel", me.id);
            case "agree-apply":
            case "reject-apply":
                if (!host) return error(ERR_PERMISSION, "没有权限");
                if (!r.applicants.remove(target)) return error(ERR_STATE, "该用户没有上麦申请");
                if (step.equals("agree-apply")) r.speakers.add(target);
                return micEvent(r, me, step.equals("agree-apply") ? "vrtc_connect_agree" : "vrtc_connect_refused", target);
            case "invite":
                if (!host) return error(ERR_PERMISSION, "没有权限");
                r.invited.add(target);
                return micEvent(r, me, "vrtc_connect_invite", target);
            case "agree-invite":
            case "reject-invite":
                if (!r.invited.remove(me.id)) return error(ERR_STATE, "没有上麦邀请");
                if (step.equals("agree-invite")) r.speakers.add(me.id);
                return micEvent(r, me, step.equals("agree-invite") ? "vrtc_connect_success" : "vrtc_connect_invite_refused", me.id);
            case "publish":
                return r.speakers.contains(me.id) ? ok(obj()) : error(ERR_STATE, "不在麦上");
            case "unpublish":
                String who = target == null || target.isEmpty() ? me.id : target;
                if (!who.equals(me.id) && !host) return error(ERR_PERMISSION, "没有权限");
                r.speakers.remove(who);
                return micEvent(r, me, "vrtc_disconnect_success", who);
            default:
                return null;
        }
    }

    private String micEvent(Room r, User me, String type, String target) {
        User u = findUser(target);
        push(r, "service_room", me, json(obj("type", type, "target_id", target, "room_join_id", target, "nick_name", u == null ? "" : u.nick)), null);
        return ok(obj());
    }

    private User findUser(String id) {
        for (User u : tokens.values()) if (u.id.equals(id)) return u;
        return null;
    }

    // ---- legacy v2 API ----

    private String legacy(String path, Map<String, String> p) {
        if (path.equals("chat/send")) return legacyChat(p);
        Webinar w = webinars.get(p.getOrDefault("webinar_id", p.get("id")));
        if (w == null) return error(ERR_NO_WEBINAR, "活动不存在");
        Room r = rooms.get(w.roomId);
        User me = byJoinId(p.getOrDefault("join_id", p.get("join_uid")));
        if (me == null && p.get("user_id") != null) me = findUser(p.get("user_id"));
        switch (path) {
            case "webinar/watch":
            case "webinar/start":
            case "interact/info": {
                boolean host = path.equals("webinar/start");
                User u = host ? w.host : me != null ? me : newVisitor(p.get("name"));
                String token = tokenFor(u, host ? "1" : "2");
                if (!host) channel(w).members.putIfAbsent(u.id, u.nick);
                String dispatch = w.dispatchHost != null ? w.dispatchHost : "http://127.0.0.1:" + port() + "/";
                String vssToken = w.errorCode == 512503 ? token : "";
                return ok(obj("webinar_id", path.equals("interact/info") ? (Object) Integer.valueOf(w.id) : w.id, "join_id", "j_" + u.id, "join_uid", "j_" + u.id,
                        "status", w.type, "user_forbidchat", u.banned ? 1 : 0,
                        "msg_server", "http://127.0.0.1:" + port() + "/im/", "msg_token", w.channelId, "room_token", w.inavId,
                        "chat_server", "http://127.0.0.1:" + port() + "/api/v2/chat/send?webinar_id=" + w.id, "chat_token", token,
                        "dispatch_host", dispatch, "media_srv", "rtmp://127.0.0.1:" + port() + "/live", "streamtoken", token,
                        "video", w.video, "vss_room_id", w.roomId, "vss_token", vssToken, "session_id", "s" + (seq++),
                        "is_interact", "0", "hands_up", "1", "question_status", 1, "cast_screen", w.castScreen, "use_doc", 1, "role_name", u.role, "nick_name", u.nick,
                        "data_report", obj("guid", "g" + u.id, "vid", w.host.id, "vfid", w.host.id, "vtype", "1", "topic", w.subject, "host", "http://127.0.0.1:" + port() + "/log"),
                        "filters", new ArrayList<>(w.keywords), "quality", List.of("same"),
                        "rtmp", obj("streams", List.of(obj("name", "same", "src", "rtmp://127.0.0.1:" + port() + "/live/" + w.id)),
                                "definitions", obj("SD", obj("value", "same", "valid", 1)))));
            }
            case "webinar/stop":
                return startOrEnd(r, w.host, false);
            case "webinar/chat-history":
                return ok(new ArrayList<>("1".equals(p.get("show_all")) ? r.legacyChats : r.legacyChats.subList(Math.max(0, r.legacyChats.size() - 20), r.legacyChats.size())));
            case "webinar/comment-history":
                return ok(page(reversed(r.comments), p));
            case "user/send-comment":
                if (me == null) return error(ERR_TOKEN, "用户不存在");
                r.comments.add(obj("id", "cm" + (seq++), "account_id", me.id, "user_name", me.nick, "avatar", "", "room", w.roomId,
                        "time", now(), "role_name", me.role, "data", obj("text", p.get("content"))));
                return ok(obj());
            case "question/addques":
                if (me == null) return error(ERR_TOKEN, "用户不存在");
                r.questions.add(obj("id", "q" + (seq++), "nick_name", me.nick, "content", p.get("content"), "join_id", "j_" + me.id,
                        "created_at", now(), "role_name", me.role, "avatar", "", "type", "0"));
                return ok(obj());
            case "question/lists":
                return ok(new ArrayList<>(r.questions));
            case "webinar/sign-record":
                r.signs.put(p.get("sign_id") + "/" + p.get("user_id"), p.get("name"));
                return ok(obj());
            case "webinar/setlotteryinfo":
                r.lotteryInfo.put(p.get("lottery_id") + "/" + p.get("join_id"), p.get("name") + "/" + p.get("phone"));
                return ok(obj());
            case "webinar/doc-history":
                return ok(new ArrayList<>(r.docs));
            case "interact/handsup":
                if (me == null) return error(ERR_TOKEN, "用户不存在");
                return mic("1".equals(p.get("type")) ? "apply" : "cancel-apply", r, me, null);
            case "interact/reply-invite":
                if (me == null) return error(ERR_TOKEN, "用户不存在");
                return mic("1".equals(p.get("type")) ? "agree-invite" : "reject-invite", r, me, null);
            case "interact/switch-device":
                return me == null ? error(ERR_TOKEN, "用户不存在") : ok(obj());
            case "interact/not-speak":
                if (me == null) return error(ERR_TOKEN, "用户不存在");
                return mic("unpublish", r, me, p.get("receive_uid"));
            default:
                return null;
        }
    }

    /** The chat URL of a legacy webinar: form token, event (msg / custom_broadcast) and data. */
    private String legacyChat(Map<String, String> p) {
        User me = tokens.get(p.get("token"));
        Webinar w = webinars.get(p.get("webinar_id"));
        if (me == null || w == null) return error(ERR_TOKEN, "token 无效");
        if (me.banned) return error(ERR_PERMISSION, "已被禁言");
        Room r = rooms.get(w.roomId);
        Map<String, Object> chat = obj("id", "c" + (seq++), "event", p.getOrDefault("event", "msg"), "account_id", me.id, "user_name", me.nick,
                "avatar", "", "role", me.role, "room", w.roomId, "time", now(), "data", new Raw(p.getOrDefault("data", "{}")));
        if ("msg".equals(chat.get("event"))) r.legacyChats.add(chat);
        push(r, "service_chat", me, json(chat), null);
        return ok(obj());
    }

    private String dispatchPublish(Map<String, String> p) {
        Webinar w = webinars.get(p.get("webinar_id"));
        if (w == null) return error(ERR_NO_WEBINAR, "活动不存在");
        return ok(obj("publish_domainname", List.of("rtmp://127.0.0.1:" + port() + "/live"),
                "publish_args", obj("accesstoken", p.get("accesstoken"), "token", tokenFor(w.host, "1"), "mixer", "", "vhost", "127.0.0.1")));
    }

    private User byJoinId(String joinId) {
        return joinId == null || !joinId.startsWith("j_") ? null : findUser(joinId.substring(2));
    }

    // ---- message service ----

    private String im(String path, Map<String, String> p) {
        Channel ch = channels.get(p.get("channel_id"));
        if (ch == null) return error(ERR_NO_WEBINAR, "频道不存在");
        Room r = roomOfChannel(p.get("channel_id"));
        switch (path) {
            case "join":
            case "leave": {
                String context = p.getOrDefault("context", "");
                String id = field(context, "third_party_user_id");
                if (id.isEmpty()) id = "guest" + (seq++);
                String nick = field(context, "nickname").isEmpty() ? field(context, "nick_name") : field(context, "nickname");
                int next = ch.frames.size();
                if (path.equals("join")) ch.members.put(id, nick);
                else ch.members.remove(id);
                ch.frames.add(frame(r, "service_online", id, json(obj("type", path.equals("join") ? "Join" : "Leave", "hide", "0")), context));
                return ok(obj("next", next));
            }
            case "poll": {
                int from = Math.max(0, Integer.parseInt(p.getOrDefault("from", "0")));
                List<Object> list = new ArrayList<>();
                for (int i = from; i < ch.frames.size(); i++) list.add(new Raw(ch.frames.get(i)));
                return ok(obj("list", list, "next", ch.frames.size()));
            }
            case "send": {
                User me = tokens.get(p.get("token"));
                if (me == null) return error(ERR_TOKEN, "token 无效");
                if (me.banned && "service_im".equals(p.get("type"))) return error(ERR_PERMISSION, "已被禁言");
                push(r, p.get("type"), me, p.get("body"), p.get("context"));
                return ok(obj());
            }
            case "set-channel":
                ch.attributes.put(p.get("content"), p.get("value"));
                return ok(obj());
            case "user-list": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> m : ch.members.entrySet()) list.add(obj("third_party_user_id", m.getKey(), "nick_name", m.getValue()));
                return ok(obj("total", list.size(), "list", page(list, p)));
            }
            case "history": {
                List<Object> list = new ArrayList<>();
                String type = p.getOrDefault("type", "");
                for (String f : ch.frames) if (type.isEmpty() || f.contains("\"service_type\":\"" + type + "\"")) list.add(new Raw(f));
                return ok(obj("total", list.size(), "list", page(list, p)));
            }
            default:
                return null;
        }
    }

    /** A host's room event: room_id, type and optional data (a JSON object) go to every client. */
    private String adminEvent(Map<String, String> p) {
        Room r = rooms.get(p.get("room_id"));
        if (r == null) return error(ERR_NO_WEBINAR, "房间不存在");
        String type = p.get("type");
        String data = p.getOrDefault("data", "{}").trim();
        data = "{\"type\":" + json(type) + (data.length() > 2 ? "," + data.substring(1) : "}");
        switch (type) {
            case "room_announcement":
                r.notices.add(obj("id", "n" + (seq++), "content", obj("content", field(data, "room_announcement_text")), "created_at", now()));
                break;
            case "lottery_result_notice":
                Matcher m = Pattern.compile("\"lottery_user_id\"\\s*:\\s*\"([^\"]*)\"").matcher(data);
                while (m.find()) r.winners.add(m.group(1));
                break;
            case "vrtc_connect_invite":
                r.invited.add(field(data, "target_id"));
                break;
            case "live_over":
                r.webinar.type = 3;
                break;
            case "disable":
                User u = findUser(field(data, "target_id"));
                if (u != null) u.banned = true;
                break;
        }
        push(r, "service_room".equals(p.get("service_type")) || p.get("service_type") == null ? "service_room" : p.get("service_type"), r.webinar.host, data, null);
        return ok(obj());
    }

    private void push(Room r, String serviceType, User sender, String data, String context) {
        if (context == null || context.isEmpty()) {
            context = json(obj("third_party_user_id", sender.id, "nickname", sender.nick, "avatar", "", "role_name", sender.role));
        }
        if ("service_im".equals(serviceType)) {
            r.chats.add(obj("id", "c" + (seq++), "msg_id", "m" + seq, "channel_id", r.webinar.channelId, "sender_id", sender.id,
                    "nickname", sender.nick, "avatar", "", "role_name", sender.role, "date_time", now(), "data", new Raw(data), "context", new Raw(context)));
        }
        channels.get(r.webinar.channelId).frames.add(frame(r, serviceType, sender.id, data, context));
    }

    private String frame(Room r, String serviceType, String senderId, String data, String context) {
        int online = r == null ? 0 : channels.get(r.webinar.channelId).members.size();
        return json(obj("service_type", serviceType, "sender_id", senderId, "channel", r == null ? "" : r.webinar.channelId,
                "data", data, "context", context == null ? "" : context, "date_time", now(), "uv", online, "pv", online));
    }

    // ---- lookups and helpers ----

    private Room room(Map<String, String> p) {
        return rooms.get(p.get("room_id"));
    }

    private Room roomOf(User u) {
        for (Room r : rooms.values()) if (channels.get(r.webinar.channelId).members.containsKey(u.id) || r.webinar.host == u) return r;
        return null;
    }

    private Room roomOfChannel(String channelId) {
        for (Room r : rooms.values()) if (r.webinar.channelId.equals(channelId)) return r;
        return null;
    }

    private Channel channel(Webinar w) {
        return channels.get(w.channelId);
    }

    private List<Object> speakers(Room r) {
        List<Object> list = new ArrayList<>();
        for (String id : r.speakers) {
            User u = findUser(id);
            list.add(obj("account_id", id, "nick_name", u == null ? "" : u.nick, "role_name", 2, "audio", 1, "video", 1));
        }
        return list;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static List<Object> page(List<?> list, Map<String, String> p) {
        int limit = Integer.parseInt(p.getOrDefault("limit", p.getOrDefault("page_size", "10")));
        int pos = p.containsKey("pos") ? Integer.parseInt(p.get("pos")) : (Integer.parseInt(p.getOrDefault("curr_page", "1")) - 1) * limit;
        return new ArrayList<>(list.subList(Math.min(Math.max(pos, 0), list.size()), Math.min(Math.max(pos, 0) + limit, list.size())));
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : "";
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static String ok(Object data) {
        return json(obj("code", 200, "msg", "success", "data", data));
    }

    static String error(int code, String msg) {
        return json(obj("code", code, "msg", msg, "data", obj()));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Already-serialized JSON, written as is. */
    static class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Raw) return ((Raw) o).json;
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (Collection<?>) o) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
