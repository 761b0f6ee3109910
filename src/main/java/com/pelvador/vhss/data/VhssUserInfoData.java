/*
 * Holds a user's profile and session tokens from a JSON reply as plain strings; each field is
 * copied from the key of the same name, and a missing key gives "".
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class VhssUserInfoData implements Serializable {

    public String name;
    public String nick_name;
    public String token;
    public String avatar;

    public String phone;

    public String sso_token;
    public String user_id;
    public String o_token;

    /**
     * Leaves all fields null, whereas the JSON constructor fills each with a string.
     */
    public VhssUserInfoData() {
    }

    public VhssUserInfoData(JSONObject object) {
        this.name = object.optString("name");
        this.nick_name = object.optString("nick_name");
        this.token = object.optString("token");
        this.avatar = object.optString("avatar");
        this.phone = object.optString("phone");
        this.sso_token = object.optString("sso_token");
        this.user_id = object.optString("user_id");
        this.o_token = object.optString("o_token");
    }


}
