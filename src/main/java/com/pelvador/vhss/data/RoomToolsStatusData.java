/*
 * Parses the room tools status reply: numeric switches such as is_board, is_doc and all_banned are
 * read with optInt, text settings such as layout and definition with optString, and speaker_list
 * becomes a list of SpeakerListBean. Missing keys give 0 or "", so an absent switch reads the same
 * as one sent as 0.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomToolsStatusData implements Serializable {

    public int is_board;
    public int is_doc;
    public int is_handsup;
    public String layout;
    public String definition;
    public String screen_definition;
    public String main_screen;
    public String doc_permission;
    public String start_type;
    public int all_banned;
    public int is_desktop;
    public int question_status;
    public int cast_screen;
    public List<SpeakerListBean> speaker_list;

    public RoomToolsStatusData(JSONObject object) {

        is_board = object.optInt("is_board");
        is_doc = object.optInt("is_doc");
        is_handsup = object.optInt("is_handsup");
        layout = object.optString("layout");
        definition = object.optString("definition");
        screen_definition = object.optString("screen_definition");
        main_screen = object.optString("main_screen");
        doc_permission = object.optString("doc_permission");
        start_type = object.optString("start_type");
        all_banned = object.optInt("all_banned");
        is_desktop = object.optInt("is_desktop");
        question_status = object.optInt("question_status");
        cast_screen = object.optInt("cast_screen");

        // speaker_list stays null when the key is absent or not an array; an empty array gives an
        // empty list.
        JSONArray jsonArraySpeaker_list = object.optJSONArray("speaker_list");
        if (jsonArraySpeaker_list != null) {
            this.speaker_list = new ArrayList<>();
            for (int i = 0; i < jsonArraySpeaker_list.length(); i++) {
                this.speaker_list.add(new SpeakerListBean(jsonArraySpeaker_list.optJSONObject(i)));
            }
        }

    }

    public RoomToolsStatusData() {
    }

    /**
     * One entry of speaker_list; audio and video are integer flags read with optInt, so a missing
     * flag is 0.
     */
    public static class SpeakerListBean implements Serializable {

        public String nick_name;
        /**
         * Held as an int here, unlike the String role_name in QuestionHistoryListData, so a
         * non-numeric value in the reply becomes 0.
         */
        public int role_name;
        public String account_id;
        public int audio;
        public int video;


        public SpeakerListBean() {
        }

        public SpeakerListBean(JSONObject object) {

            nick_name = object.optString("nick_name");
            role_name = object.optInt("role_name");
            account_id = object.optString("account_id");
            audio = object.optInt("audio");
            video = object.optInt("video");

        }
    }
}
