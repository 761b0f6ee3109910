/*
 * Parses event-info JSON into public beans. The constructor keeps the raw text for toString,
 * always builds the three required beans, builds each optional bean only when its key exists, and
 * reads two scalars with defaults. Every nested bean reads its fields with opt getters, so an
 * absent string key becomes "" and an absent int key becomes 0 rather than an error. Nothing is
 * validated beyond that, so empty ids and tokens pass through unchanged.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 观看端 sdk-init / 主持端 live/init 返回的活动信息。webinar、interact、join_info 必须存在，
 * 调用方不做空判断；其余对象缺失时为 null。后三项由后续请求填入。
 */
public class WebinarInfoData implements Serializable {

    public WebinarBean webinar;
    public InteractBean interact;
    public JoinInfoBean join_info;
    public SsoBean ssoBean;
    public ReportDataBean report_data;
    public CountBean pv;
    public CountBean online;
    /**
     * 0 when the key is missing or not a number.
     */
    public double cheat_num;
    /**
     * 0 when absent, and the watch fragments show the cast button only when the value passed to
     * them is 1.
     */
    public int cast_screen;

    public RoomToolsStatusData roomToolsStatusData;
    public WatermarkInfoData watermarkInfoData;
    public ScrollInfoData scrollInfoData;

    /**
     * The raw text captured at construction. Later changes to the public fields are not reflected
     * in it.
     */
    private String json;

    public WebinarInfoData(JSONObject object) {
        json = object.toString();
        // optJSONObject returns null for a missing or non-object value, and each bean constructor
        // dereferences its argument. So a missing webinar, interact or join_info throws
        // NullPointerException here.
        webinar = new WebinarBean(object.optJSONObject("webinar"));
        interact = new InteractBean(object.optJSONObject("interact"));
        join_info = new JoinInfoBean(object.optJSONObject("join_info"));
        // has() checks only the key, so each optional bean stays null when its key is absent.
        if (object.has("sso")) ssoBean = new SsoBean(object.optJSONObject("sso"));
        if (object.has("report_data")) report_data = new ReportDataBean(object.optJSONObject("report_data"));
        if (object.has("pv")) pv = new CountBean(object.optJSONObject("pv"));
        if (object.has("online")) online = new CountBean(object.optJSONObject("online"));
        cheat_num = object.optDouble("cheat_num", 0);
        cast_screen = object.optInt("cast_screen");
    }

    public InteractBean getInteract() {
        return interact;
    }

    /**
     * 活动类型(1:直播;2:预告;3:结束;4:点播)与 WebinarInfo.status 取值相同，原样返回
     */
    public static int getStatusStr(int type) {
        return type;
    }

    /**
     * 原始 JSON
     */
    @Override
    public String toString() {
        // Returns the text captured in the constructor, not a fresh serialization of the current
        // fields.
        return json;
    }

    public static class WebinarBean implements Serializable {
        public String id;
        public String mode;
        public int type;
        public UserInfoBean userinfo;
        /** 点播(type 4)的回放编号与观看密钥，没有时为空 */
        public String record_id;
        public String record_sign;

        /**
         * record_id and record_sign become "" when missing.
         */
        public WebinarBean(JSONObject object) {
            id = object.optString("id");
            mode = object.optString("mode");
            type = object.optInt("type");
            record_id = object.optString("record_id");
            record_sign = object.optString("record_sign");
            // userinfo is required like the top-level beans: a missing key gives null and
            // UserInfoBean then throws.
            userinfo = new UserInfoBean(object.optJSONObject("userinfo"));
        }
    }

    public static class UserInfoBean implements Serializable {
        public String user_id;

        public UserInfoBean(JSONObject object) {
            user_id = object.optString("user_id");
        }
    }

    public static class InteractBean implements Serializable {
        public String room_id;
        public String channel_id;
        public String paas_access_token;
        public String interact_token;
        public String inav_id;

        public InteractBean(JSONObject object) {
            // Every token and id here is "" when its key is absent.
            room_id = object.optString("room_id");
            channel_id = object.optString("channel_id");
            paas_access_token = object.optString("paas_access_token");
            interact_token = object.optString("interact_token");
            inav_id = object.optString("inav_id");
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getPaas_access_token() {
            return paas_access_token;
        }
    }

    public static class JoinInfoBean implements Serializable {
        public String join_id;
        public String third_party_user_id;
        public String nickname;
        public String avatar;
        public String role_name;
        public int is_gag;
        public String privacies;

        public JoinInfoBean(JSONObject object) {
            join_id = object.optString("join_id");
            third_party_user_id = object.optString("third_party_user_id");
            nickname = object.optString("nickname");
            avatar = object.optString("avatar");
            role_name = object.optString("role_name");
            // is_gag is 0 when missing.
            is_gag = object.optInt("is_gag");
            privacies = object.optString("privacies");
        }

        public String getJoin_id() {
            return join_id;
        }
    }

    public static class SsoBean implements Serializable {
        public int enabled;
        public String kick_id;

        public SsoBean(JSONObject object) {
            // enabled is 0 and kick_id is "" when missing.
            enabled = object.optInt("enabled");
            kick_id = object.optString("kick_id");
        }
    }

    public static class ReportDataBean implements Serializable {
        public String report_extra;
        public String vfid;
        public String vid;
        public String guid;
        public String biz_id;

        public ReportDataBean(JSONObject object) {
            report_extra = object.optString("report_extra");
            vfid = object.optString("vfid");
            vid = object.optString("vid");
            guid = object.optString("guid");
            biz_id = object.optString("biz_id");
        }
    }

    public static class CountBean implements Serializable {
        public int real;
        public int virtual;
        public int show;

        public CountBean(JSONObject object) {
            // Each of the three counts is 0 when its key is missing.
            real = object.optInt("real");
            virtual = object.optInt("virtual");
            show = object.optInt("show");
        }
    }
}
