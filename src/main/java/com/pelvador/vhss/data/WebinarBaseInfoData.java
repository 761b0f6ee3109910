/*
 * Holds the base description of one webinar as read from a JSON reply: identifiers, subject and
 * timing strings, many integer switches, redirect URLs and room, interaction and channel ids. The
 * JSON constructor copies each key of the same name, with "" for a missing string and 0 for a
 * missing number, while the no-argument constructor keeps the field initializers.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class WebinarBaseInfoData implements Serializable {

    public String id;
    public String user_id;
    public String subject;
    public String introduction;
    public String img_url;
    public String category;
    public String start_time;
    public String actual_start_time;
    public String end_time;
    public int is_open;
    /**
     * The defaults "2", "0" and 1 on webinar_type, verify and auto_record, and 0 on hide_watch and
     * webinar_show_type, apply only to objects built with the no-argument constructor.
     */
    public String webinar_type = "2";
    public String verify = "0";
    public int type;
    public int is_custom;
    public int status;
    public int auto_record = 1;
    public int is_chat;
    public int top;
    public int is_allow;
    public int use_global_k;
    public int is_old;
    public int exist_3rd_auth;
    public String auth_url;
    public String failure_url;
    public String jump_url;
    public int buffer;
    public int is_demand;
    public int is_new_version;
    public int player;
    public String vss_room_id;
    public String vss_inav_id;
    public String vss_channel_id;
    public int webinar_curr_num;
    public int hide_pv;
    public int hide_appointment;
    public int is_adi_watch_doc;
    public int hide_watch = 0;
    public int is_capacity;
    public int webinar_show_type = 0;
    public String password;
    public String fee;


    public WebinarBaseInfoData() {
    }


    /**
     * Expects a non-null object; numbers sent as strings, such as "1" for is_chat, still parse
     * through optInt.
     */
    public WebinarBaseInfoData(JSONObject object) {
        id = object.optString("id");
        user_id = object.optString("user_id");
        subject = object.optString("subject");
        introduction = object.optString("introduction");
        img_url = object.optString("img_url");
        category = object.optString("category");
        start_time = object.optString("start_time");
        actual_start_time = object.optString("actual_start_time");
        end_time = object.optString("end_time");
        is_open = object.optInt("is_open");
        // Replaces the "2" default, so a reply without webinar_type gives "", not "2".
        webinar_type = object.optString("webinar_type");
        verify = object.optString("verify");
        type = object.optInt("type");
        is_custom = object.optInt("is_custom");
        status = object.optInt("status");
        // Worked case: a reply lacking auto_record sets it to 0, not the initializer's 1, so code
        // reading it cannot tell a missing key from an explicit 0.
        auto_record = object.optInt("auto_record");
        is_chat = object.optInt("is_chat");
        top = object.optInt("top");
        is_allow = object.optInt("is_allow");
        use_global_k = object.optInt("use_global_k");
        is_old = object.optInt("is_old");
        exist_3rd_auth = object.optInt("exist_3rd_auth");
        auth_url = object.optString("auth_url");
        failure_url = object.optString("failure_url");
        jump_url = object.optString("jump_url");
        buffer = object.optInt("buffer");
        is_demand = object.optInt("is_demand");
        is_new_version = object.optInt("is_new_version");
        player = object.optInt("player");
        vss_room_id = object.optString("vss_room_id");
        vss_inav_id = object.optString("vss_inav_id");
        vss_channel_id = object.optString("vss_channel_id");
        webinar_curr_num = object.optInt("webinar_curr_num");
        hide_pv = object.optInt("hide_pv");
        hide_appointment = object.optInt("hide_appointment");
        is_adi_watch_doc = object.optInt("is_adi_watch_doc");
        hide_watch = object.optInt("hide_watch");
        is_capacity = object.optInt("is_capacity");
        webinar_show_type = object.optInt("webinar_show_type");
        // password and fee are kept as strings, so a numeric fee such as 9.9 arrives as its text
        // form "9.9".
        password = object.optString("password");
        fee = object.optString("fee");
    }
}
