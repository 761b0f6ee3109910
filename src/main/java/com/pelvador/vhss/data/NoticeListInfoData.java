/*
 * Parses a page of room announcements into a total and a list of entries. Each entry has sender
 * and room fields plus an optional content object that carries a single "content" string. Unlike
 * the other list beans, this class also offers getters and setters, which read and write the same
 * public fields.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListInfoData implements Serializable {

    public int total;
    /**
     * Null when "list" is missing. setList stores the given reference without copying, so the
     * caller and this object share one list.
     */
    public List<ListBean> list;

    public NoticeListInfoData(JSONObject jsonObject) {

        this.total = jsonObject.optInt("total");
        //list
        JSONArray jsonArray= jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            this.list = new ArrayList<>();
            for (int i=0; i< jsonArray.length(); i++) {
                ListBean listBean = new ListBean(jsonArray.optJSONObject(i));
                list.add(listBean);
            }
        }
    }

    public NoticeListInfoData() {

    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public  static class ListBean implements Serializable {

        /**
         * The ids and room go through optInt: a numeric string such as "42" becomes 42, and
         * anything unparsable or missing becomes 0.
         */
        public int id;
        public int user_id;
        public int account_id;
        public String nick_name;
        public String user_name;
        /**
         * nick_name and nickname are read separately, so either one is "" when the server sends
         * only the other.
         */
        public String nickname;
        public int room;
        public String user_role;
        /**
         * Read as an int even though user_role is a string, so "2" gives 2 while a word such as
         * "host" gives 0.
         */
        public int role_name;
        public String app;
        public String event;
        public String created_at;
        public String to;
        /**
         * Null when "content" is missing or not an object.
         */
        public ContentBean content;

        public ListBean(JSONObject jsonObject) {
            this.id = jsonObject.optInt("id");
            this.user_id = jsonObject.optInt("user_id");
            this.account_id = jsonObject.optInt("account_id");
            this.nick_name = jsonObject.optString("nick_name");
            this.user_name = jsonObject.optString("user_name");
            this.nickname = jsonObject.optString("nickname");
            this.room = jsonObject.optInt("room");
            this.user_role = jsonObject.optString("user_role");
            this.role_name = jsonObject.optInt("role_name");
            this.app = jsonObject.optString("app");

            this.event = jsonObject.optString("event");
            this.created_at = jsonObject.optString("created_at");
            this.to = jsonObject.optString("to");

            //content
            JSONObject content = jsonObject.optJSONObject("content");
            if (content != null ) {
                this.content = new ContentBean(content);
            }
        }

        public ListBean() {

        }

        public static class ContentBean  implements Serializable {

            public String content;

            public ContentBean(JSONObject jsonObject) {
                this.content = jsonObject.optString("content");
            }

            public ContentBean() {

            }
        }
    }
}
