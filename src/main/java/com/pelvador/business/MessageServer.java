/*
 * Listens on the webinar's msg_token channel of the SDK's shared long connection and turns frames
 * carrying an event number into MsgInfo for the Callback. setWebinarInfo must come before connect.
 * setmPlayLive is optional; when set, an event 0 stops that player before the callback runs.
 * Connection changes are reported as connected or closed, and disconnect leaves the channel only
 * after a successful join. getMsgInfo and the nested data classes are static and parse or hold
 * message data without an instance.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.document.DocumentView;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.message.ConnectServer;
import com.pelvador.player.MPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息服务（flash 版活动）：经长连接收 msg_token 频道里带 event 编号的房间消息（公告、签到、抽奖、问卷、
 * 踢出、下课、文档翻页等），转为 MsgInfo；另存放各版本共用的消息数据类
 */
public class MessageServer {

    public interface Callback {
        void onEvent(MsgInfo msgInfo);

        void onMsgServerConnected();

        void onMsgServerClosed();

        void onConnectFailed();
    }

    private Callback callback;
    private WebinarInfo webinarInfo;
    private MPlayer mPlayLive;
    /**
     * Result of the last join; disconnect calls leave only while it is true.
     */
    private boolean connected;

    private final IVHService service = new IVHService() {
        @Override
        public String getChannelId() {
            // Read when joining; connect has already checked that it is non-null and non-empty.
            return webinarInfo.msg_token;
        }

        @Override
        public void onConnectStateChanged(ConnectServer.State state, int code) {
            // Without a callback, state changes are dropped. Every state other than connected,
            // whatever the code, is reported as closed.
            if (callback == null) return;
            if (state == ConnectServer.State.STATE_CONNECTED) {
                callback.onMsgServerConnected();
            } else {
                callback.onMsgServerClosed();
            }
        }

        @Override
        public void onMessage(String message) {
            // Any parse error, including a data field that is not a JSON string, is printed and
            // the frame is dropped without a callback.
            try {
                JSONObject frame = new JSONObject(message);
                JSONObject data = new JSONObject(frame.optString("data"));
                // Frames whose data has no event key are ignored here.
                if (!data.has("event")) return;
                MsgInfo msgInfo = getMsgInfo(data);
                // getMsgInfo never sets webinar_id, so it is filled from the current WebinarInfo
                // when one is set.
                if (webinarInfo != null) msgInfo.webinar_id = webinarInfo.webinar_id;
                // 下课时停止播放
                if (msgInfo.event == 0 && mPlayLive != null) {
                    mPlayLive.stop();
                }
                if (callback != null) callback.onEvent(msgInfo);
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

    public void setmPlayLive(MPlayer mPlayLive) {
        this.mPlayLive = mPlayLive;
    }

    /**
     * With no WebinarInfo or an empty msg_token, it reports onConnectFailed at once without
     * joining.
     */
    public void connect() {
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.msg_token)) {
            if (callback != null) callback.onConnectFailed();
            return;
        }
        connected = com.pelvador.framework.PelvadorSDK.getInstance().join(service);
    }

    public void disconnect() {
        if (connected) {
            com.pelvador.framework.PelvadorSDK.getInstance().leave(service);
            connected = false;
        }
    }

    /**
     * 旧版消息：{event, id, user_id, nick_name, role, content, status, device, created_at, doc, page,
     * showType, step:{pageID}, sign_show_time, title}
     */
    public static MsgInfo getMsgInfo(JSONObject obj) {
        MsgInfo msgInfo = new MsgInfo();
        // A missing or non-numeric event becomes -1, the same as the MsgInfo default. Other
        // numbers default to 0 and strings to empty.
        msgInfo.event = obj.optInt("event", -1);
        msgInfo.id = obj.optString("id");
        msgInfo.user_id = obj.optString("user_id");
        msgInfo.nick_name = obj.optString("nick_name");
        msgInfo.role = obj.optString("role");
        msgInfo.content = obj.optString("content");
        msgInfo.status = obj.optInt("status");
        msgInfo.device = obj.optInt("device");
        msgInfo.watchType = obj.optInt("watchType");
        msgInfo.showType = obj.optInt("showType");
        msgInfo.created_at = obj.optLong("created_at");
        msgInfo.doc = obj.optString("doc");
        msgInfo.page = obj.optString("page");
        // The title key fills signTitle.
        msgInfo.signTitle = obj.optString("title");
        msgInfo.sign_show_time = obj.optString("sign_show_time");
        JSONObject step = obj.optJSONObject("step");
        // step stays null when the message has no step object, so readers must check it.
        if (step != null) {
            msgInfo.step = new Step();
            msgInfo.step.pageID = step.optString("pageID");
        }
        return msgInfo;
    }

    /**
     * getMsgInfo sets only the fields it reads, and onMessage adds webinar_id. h5DocView and the
     * lottery fields stay at their defaults here.
     */
    public static class MsgInfo {
        /** 未识别的消息保持负值，不会被当作 0（下课）分发 */
        public int event = -1;
        public int watchType;
        public int showType;
        public int status;
        public int device;
        public DocumentView h5DocView;
        public long created_at;
        public String doc;
        public String page;
        public Step step;
        public String webinar_id;
        public String content;
        public String id;
        public String user_id;
        public String signTitle;
        public String role;
        public String nick_name;
        public String sign_show_time;
        public LotteryInfo lotteryInfo;
        public List<Lottery> lotteries;
        public boolean winnerLottery;
    }

    public static class Step {
        public String pageID;
    }

    public static class Lottery {
        public String id;
        public String lottery_id;
        public String nick_name;
        public String lottery_user_avatar;
        public boolean isSelf;
    }

    public static class LotteryInfo {
        public String command;
        public String remark;
        public String icon;
        public String is_new;
        public String room_id;
        public String lottery_id;
        public String lottery_type;
        public String lottery_status;
        public String publish_winner;
        public Award award;

        public static class Award {
            public String id;
            public String app_id;
            public String business_uid;
            public String source_id;
            public String award_name;
            public String image_url;
            public String award_desc;
            public String link_url;
            public String created_at;
        }
    }
}
