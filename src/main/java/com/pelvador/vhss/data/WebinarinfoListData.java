/*
 * Parses one page of a webinar list reply: total, page and pagesize are kept as the strings sent,
 * and the list array becomes ListBean entries. Each ListBean copies its keys one to one, mostly as
 * strings, with webinar_state and is_privilege as ints and sort as a double.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebinarinfoListData implements Serializable {
    public String total;
    public String page;
    public String pagesize;
    public List<ListBean> list;

    public WebinarinfoListData() {
    }

    public WebinarinfoListData(JSONObject object) {
        // Paging values stay strings, so arithmetic needs parsing first; for example total "45"
        // and pagesize "10" must become ints before working out that there are five pages.
        total = object.optString("total");
        page = object.optString("page");
        pagesize = object.optString("pagesize");

        // A missing or non-array list key leaves list null; an empty array gives an empty list of
        // size 0.
        JSONArray jsonArray = object.optJSONArray("list");
        if (jsonArray != null) {
            this.list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                this.list.add(new ListBean(jsonArray.optJSONObject(i)));
            }
        }
    }

    public static class ListBean implements Serializable {

        /**
         * is_new_version, player and is_demand are strings here but ints in WebinarBaseInfoData,
         * so comparing values between the two needs a conversion.
         */
        public String is_new_version;
        public int webinar_state;
        public int is_privilege;
        public String player;
        public String share_link;
        public String webinar_type;
        public String webinar_id;
        public String is_interact;
        public String user_id;
        public String user_fid;
        public String layout;
        public String is_demand;
        public String img_url;
        public String subject;
        public String start_time;
        public String pv;
        public String type;
        public String end_time;
        public String verify;
        public String fee;
        public String vss_room_id;
        public String vss_inav_id;
        public String vss_channel_id;
        public double sort;


        public ListBean() {
        }

        public ListBean(JSONObject object) {
            is_new_version = object.optString("is_new_version");
            webinar_state = object.optInt("webinar_state");
            is_privilege = object.optInt("is_privilege");
            player = object.optString("player");
            share_link = object.optString("share_link");
            webinar_type = object.optString("webinar_type");
            webinar_id = object.optString("webinar_id");
            is_interact = object.optString("is_interact");
            user_id = object.optString("user_id");
            user_fid = object.optString("user_fid");
            layout = object.optString("layout");
            is_demand = object.optString("is_demand");
            img_url = object.optString("img_url");
            subject = object.optString("subject");
            start_time = object.optString("start_time");
            pv = object.optString("pv");
            type = object.optString("type");
            end_time = object.optString("end_time");
            verify = object.optString("verify");
            fee = object.optString("fee");
            vss_room_id = object.optString("vss_room_id");
            vss_inav_id = object.optString("vss_inav_id");
            vss_channel_id = object.optString("vss_channel_id");
            // optDouble returns NaN when sort is absent or not numeric, and any < or > test
            // against NaN is false, so ordering by this field needs a rule for that case.
            sort = object.optDouble("sort");
        }
    }
}
