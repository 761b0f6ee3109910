/*
 * Builds the user JSON sent with room messages: toJson writes the base fields, toJsonString
 * returns them as they are, and onlineToString adds the two kick fields. audience and privacies
 * are set after construction and must be set before serializing to appear.
 */
package com.pelvador.business.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入房间时随消息下发的用户信息（消息的 context）
 */
public class UserInfoData {
    private String third_party_user_id;
    private String nickname;
    private String avatar;
    private String role_name;
    private String device_type;
    private String device_status;
    private String is_banned;
    private String kick_id;
    private String kick_mark;
    private String privacies;
    /**
     * Public and also settable; written as a JSON boolean.
     */
    public boolean audience;

    /**
     * kick_id and kick_mark stay null here, so onlineToString leaves them out, since org.json put
     * with a null value removes the key.
     */
    public UserInfoData(String third_party_user_id, String nickname, String avatar, String role_name, String device_type, String device_status, String is_banned) {
        this.third_party_user_id = third_party_user_id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.role_name = role_name;
        this.device_type = device_type;
        this.device_status = device_status;
        this.is_banned = is_banned;
    }

    /**
     * 单点登录：另带 kick_id 与本机标记（kick mark + 活动 id）
     */
    public UserInfoData(String third_party_user_id, String nickname, String avatar, String role_name, String device_type, String device_status, String is_banned, String kick_id, String kick_mark) {
        this(third_party_user_id, nickname, avatar, role_name, device_type, device_status, is_banned);
        this.kick_id = kick_id;
        this.kick_mark = kick_mark;
    }

    public void setAudience(boolean audience) {
        this.audience = audience;
    }

    public void setPrivacies(String privacies) {
        this.privacies = privacies;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * 单点登录形式：上线消息带 kick_id 和 kick_mark，其他端据此判断是否被挤下线
     */
    public String onlineToString() {
        // Starts from the base JSON, so the online form has every base field plus the kick fields.
        JSONObject json = toJson();
        try {
            json.put("kick_id", kick_id);
            json.put("kick_mark", kick_mark);
        } catch (JSONException e) {
            // JSON errors are only printed; whatever was built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("third_party_user_id", third_party_user_id);
            // The same id is written under two keys.
            json.put("account_id", third_party_user_id);
            json.put("nickname", nickname);
            json.put("avatar", avatar);
            json.put("role_name", role_name);
            json.put("device_type", device_type);
            json.put("device_status", device_status);
            // Any of these strings that is null ends up absent from the output, because put with
            // null removes the key.
            json.put("is_banned", is_banned);
            json.put("audience", audience);
            // privacies appears only once setPrivacies has given it a non-null value.
            if (privacies != null) json.put("privacies", privacies);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
