/*
 * Connects a webinar's chat to the SDK's shared long connection and sends chat over HTTP. After
 * setWebinarInfo and setCallback, connect joins the inner IVHService, whose channel id is the
 * webinar's msg_token. Frames whose service_type is service_chat are parsed by getMessageInfo and
 * passed to Callback, and connection state changes are reported as connected or closed. Sending
 * chat, custom content and questions, and loading history, go through the user and webinar
 * repositories using chat_server, chat_token, webinar_id and join_id from the same WebinarInfo.
 * The parsing and role helpers are static and need no instance.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.message.ConnectServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pelvador.com.vss2.data.MessageData;

/**
 * 聊天服务（flash 版活动）：经长连接收 msg_token 频道里 service_chat 类型的聊天消息，
 * 聊天发往 chat_server，历史记录走旧版接口；另存放各版本共用的聊天数据类
 */
public class ChatServer {

    /**
     * Gets connection state and parsed chat messages from the inner service. connect raises
     * onConnectFailed directly, only when no WebinarInfo or msg_token is set.
     */
    public interface Callback {
        void onChatServerConnected();

        void onChatServerClosed();

        void onConnectFailed();

        void onChatMessageReceived(ChatInfo chatInfo);
    }

    /**
     * Result of acquireChatRecord. onFailed gets 20001 with ERROR_MSG_INIT when no WebinarInfo was
     * set; otherwise the webinar repository reports the outcome.
     */
    public interface ChatRecordCallback {
        void onDataLoaded(List<ChatInfo> list);

        void onFailed(int errorcode, String message);
    }

    private Callback callback;
    private WebinarInfo webinarInfo;
    /**
     * Holds the result of the last join; disconnect calls leave only while it is true.
     */
    private boolean connected;

    /**
     * Registered with the framework SDK by connect. It reads webinarInfo and callback each time it
     * is called, so replacing them later affects the next event.
     */
    private final IVHService service = new IVHService() {
        @Override
        public String getChannelId() {
            // Read when joining; connect has already checked that webinarInfo and its msg_token
            // are present.
            return webinarInfo.msg_token;
        }

        @Override
        public void onConnectStateChanged(ConnectServer.State state, int code) {
            // Events are dropped when no callback is set. Every state other than STATE_CONNECTED,
            // failures included, is reported as closed, and code is not passed on.
            if (callback == null) return;
            if (state == ConnectServer.State.STATE_CONNECTED) {
                callback.onChatServerConnected();
            } else {
                callback.onChatServerClosed();
            }
        }

        @Override
        public void onMessage(String message) {
            try {
                JSONObject frame = new JSONObject(message);
                // Frames of other service types on the channel are ignored. The frame's data field
                // is a JSON string, so it is parsed a second time, and getMessageInfo gets
                // realtime true. Any parse error is printed and the frame is dropped.
                if (callback != null && "service_chat".equals(frame.optString("service_type"))) {
                    callback.onChatMessageReceived(getMessageInfo(new JSONObject(frame.optString("data")), true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setWebinarInfo(WebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
    }

    /**
     * Needs setWebinarInfo first. With no WebinarInfo or an empty msg_token it reports
     * onConnectFailed at once and does not join. A second connect overwrites connected with the
     * new join result.
     */
    public void connect() {
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.msg_token)) {
            if (callback != null) callback.onConnectFailed();
            return;
        }
        connected = com.pelvador.framework.PelvadorSDK.getInstance().join(service);
    }

    /**
     * Leaves only after a successful join, then clears the flag, so a repeated call does nothing.
     */
    public void disconnect() {
        if (connected) {
            com.pelvador.framework.PelvadorSDK.getInstance().leave(service);
            connected = false;
        }
    }

    /**
     * Posts text to webinarInfo.chat_server with chat_token through the user repository. The
     * RequestCallback gets 20001 when no WebinarInfo was set.
     */
    public void sendChat(String text, RequestCallback callback) {
        if (webinarInfo == null) {
            if (callback != null) callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            return;
        }
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance())
                .sendChat(webinarInfo.chat_server, webinarInfo.chat_token, text, callback);
    }

    /**
     * Same check and route as sendChat, but sends a JSON object as custom content.
     */
    public void sendCustom(JSONObject content, RequestCallback callback) {
        if (webinarInfo == null) {
            if (callback != null) callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            return;
        }
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance())
                .sendCustom(webinarInfo.chat_server, webinarInfo.chat_token, content, callback);
    }

    /**
     * Questions do not go to chat_server. They are sent by the given userId and the webinar_id.
     */
    public void sendQuestion(String userId, String text, RequestCallback callback) {
        if (webinarInfo == null) {
            if (callback != null) callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            return;
        }
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance())
                .sendQuestion(userId, webinarInfo.webinar_id, text, callback);
    }

    /**
     * @param all true 取全部记录，false 只取最近一页
     */
    public void acquireChatRecord(boolean all, ChatRecordCallback callback) {
        // History is requested by join_id and webinar_id, and all is passed through unchanged.
        if (webinarInfo == null) {
            if (callback != null) callback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
            return;
        }
        WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance())
                .getChatHistory(webinarInfo.join_id, webinarInfo.webinar_id, all, callback);
    }

    /**
     * 解析一条旧版聊天消息：{event, id, account_id, user_name, avatar, role, room, time, data:{type, text, image_urls}}
     *
     * @param realtime 长连接收到的消息（true）时 data 也可能是 JSON 字符串
     */
    public static ChatInfo getMessageInfo(JSONObject obj, boolean realtime) {
        // Null input gives null. Missing fields become empty strings through optString, except
        // event, which defaults to msg.
        if (obj == null) return null;
        ChatInfo info = new ChatInfo();
        info.id = obj.optString("id");
        info.event = obj.optString("event", "msg");
        info.account_id = obj.optString("account_id");
        info.user_name = obj.optString("user_name");
        info.avatar = obj.optString("avatar");
        info.role = obj.optString("role");
        // roleName holds the normalized digit; for example, role host gives 1.
        info.roleName = changeRoleToRoleName(info.role);
        info.room = obj.optString("room");
        info.time = obj.optString("time");
        JSONObject data = obj.optJSONObject("data");
        // In realtime frames, data may arrive as a JSON string rather than an object, so it is
        // parsed here. A string that is not valid JSON leaves msgData null instead of failing.
        if (data == null && realtime && !TextUtils.isEmpty(obj.optString("data"))) {
            try {
                data = new JSONObject(obj.optString("data"));
            } catch (Exception e) {
                data = null;
            }
        }
        if (data != null) {
            ChatInfo.ChatData chatData = new ChatInfo.ChatData();
            // type defaults to text when absent.
            chatData.type = data.optString("type", "text");
            chatData.text = data.optString("text");
            JSONArray images = data.optJSONArray("image_urls");
            // The loop checks images for null, so a missing image_urls leaves the list empty.
            for (int i = 0; images != null && i < images.length(); i++) {
                chatData.imageUrls.add(images.optString(i));
            }
            // resourceUrl is the first image URL, or empty when there is none; for example,
            // [a.png, b.png] gives a.png.
            chatData.resourceUrl = chatData.imageUrls.isEmpty() ? "" : chatData.imageUrls.get(0);
            info.msgData = chatData;
        }
        return info;
    }

    /**
     * 角色统一为数字：host/1 为 1，assistant/3 为 3，guest/4 为 4，其余为 2
     */
    public static String changeRoleToRoleName(String role) {
        if ("1".equals(role) || "host".equals(role)) return "1";
        if ("3".equals(role) || "assistant".equals(role)) return "3";
        if ("4".equals(role) || "guest".equals(role)) return "4";
        // Any other value falls to 2, including null and empty. The checks are case-sensitive, so
        // Host gives 2.
        return "2";
    }

    /**
     * One chat item. getMessageInfo fills only the header fields and msgData; onlineData,
     * questionData, atList and replyMsg stay null there.
     */
    public static class ChatInfo {
        public String id;
        public String user_name;
        public String account_id;
        public String avatar;
        public String role;
        public String roleName;
        public String time;
        public String event;
        public String room;
        public ChatData msgData;
        public OnlineData onlineData;
        public QuestionData questionData;
        public List<AtListBean> atList;
        public ReplyMsg replyMsg;
        private MessageData messageData;

        public void setMessageData(MessageData messageData) {
            this.messageData = messageData;
        }

        public static class ChatData {
            public String type;
            public String text;
            public String resourceUrl;
            /**
             * Created with each ChatData, so the parser can add URLs without a null check.
             */
            public List<String> imageUrls = new ArrayList<>();
        }

        public static class OnlineData {
            public String role;
            public String roleName;
            public int is_gag;
            public int concurrent_user;
            public int attend_count;
            public int tracksNum;
        }

        public static class QuestionData {
            public String id;
            public String nick_name;
            public String content;
            public String join_id;
            public String created_at;
            public String created_time;
            public String role_name;
            public String roleName;
            public String avatar;
            public String type;
            public int is_open;
            public QuestionData answer;
        }

        public static class AtListBean {
            public String nickName;
            public String accountId;
            public int index;
        }

        public static class ReplyMsg {
            public String type;
            public String avatar;
            public String account_id;
            public String user_name;
            public String role;
            public String roleName;
            public String time;
            public Content content;

            public static class Content {
                public String type;
                public String textContent;
            }
        }
    }
}
