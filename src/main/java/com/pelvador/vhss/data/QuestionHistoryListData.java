/*
 * Parses a question history reply: the list array becomes ListBean entries, and each entry may
 * carry its reply as a nested ListBean under answer. Scalar keys fall back to "" or 0 via the opt
 * getters.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionHistoryListData implements Serializable {
    public List<ListBean> list;

    public QuestionHistoryListData() {
    }

    public QuestionHistoryListData(JSONObject object) {

        // An absent or non-array list leaves list null, while an empty array yields an empty
        // ArrayList, so callers must tell the two apart.
        JSONArray jsonArrayList = object.optJSONArray("list");
        if (jsonArrayList != null) {
            this.list = new ArrayList<>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                this.list.add(new ListBean(jsonArrayList.optJSONObject(i)));
            }
        }

    }

    public static class ListBean implements Serializable {

        public String type;
        public String id;
        public String nick_name;
        public String content;
        public String join_id;

        public String created_at;

        public String created_time;
        public String role_name;
        /**
         * role_name and roleName come from two different keys and are kept separately; either is
         * "" when the reply only sends the other.
         */
        public String roleName;

        public int is_open;
        public String avatar;

        public ListBean answer;

        public ListBean() {
        }

        public ListBean(JSONObject object) {
            type = object.optString("type");
            id = object.optString("id");
            nick_name = object.optString("nick_name");
            content = object.optString("content");
            join_id = object.optString("join_id");
            created_at = object.optString("created_at");
            created_time = object.optString("created_time");
            role_name = object.optString("role_name");
            roleName = object.optString("roleName");
            is_open = object.optInt("is_open");
            avatar = object.optString("avatar");
            // The answer is parsed with this same constructor, so it may hold an answer of its
            // own; nesting depth follows the JSON, and answer stays null when the key is absent.
            JSONObject jsonObjectAnswer = object.optJSONObject("answer");
            if (jsonObjectAnswer != null) {
                answer = new ListBean(jsonObjectAnswer);
            }
        }
    }
}
