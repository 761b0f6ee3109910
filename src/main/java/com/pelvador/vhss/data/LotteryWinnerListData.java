/*
 * Parses a lottery result into the lottery id, one award snapshot and a list of winners, passing
 * each nested object to its own bean constructor. The award and the list stay null when their keys
 * are missing or have the wrong JSON type, while an empty "list" array gives an empty list.
 * Strings default to "" throughout.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryWinnerListData implements Serializable {

    public String lottery_id;
    /**
     * Read from the key spelled "award_snapshoot"; optJSONObject matches keys exactly, so any
     * other spelling leaves this null.
     */
    public AwardSnapshootBean award_snapshoot;
    public List<ListBean> list;

    public LotteryWinnerListData(JSONObject jsonObject) {

        this.lottery_id = jsonObject.optString("lottery_id");

        //award_snapshoot
        JSONObject awardSnapshotJson = jsonObject.optJSONObject("award_snapshoot");
        if (awardSnapshotJson != null) {
            this.award_snapshoot = new AwardSnapshootBean(awardSnapshotJson);
        }

        //list
        JSONArray listArray = jsonObject.optJSONArray("list");
        if (listArray != null) {
            this.list = new ArrayList<>();
            // Every element must be a JSON object, since ListBean reads from its argument without
            // a null check.
            for (int i = 0; i < listArray.length(); i++) {
                ListBean listBean = new ListBean(listArray.optJSONObject(i));
                list.add(listBean);
            }
        }

    }

    public LotteryWinnerListData() {

    }

    /**
     * Award details are all copied as strings; deleted keeps the raw text, so 0 in the JSON
     * becomes "0".
     */
    public static class AwardSnapshootBean  implements Serializable {

        public String id;
        public String business_uid;
        public String app_id;
        public String source_id;
        public String award_name;
        public String image_url;
        public String award_desc;
        public String link_url;
        public String created_at;
        public String deleted;


        public AwardSnapshootBean(JSONObject jsonObject) {
            this.id = jsonObject.optString("id");
            this.business_uid = jsonObject.optString("business_uid");
            this.app_id = jsonObject.optString("app_id");
            this.source_id = jsonObject.optString("source_id");
            this.award_name = jsonObject.optString("award_name");
            this.image_url = jsonObject.optString("image_url");
            this.award_desc = jsonObject.optString("award_desc");
            this.link_url = jsonObject.optString("link_url");
            this.created_at = jsonObject.optString("created_at");
            this.deleted = jsonObject.optString("deleted");
        }

        public AwardSnapshootBean() {

        }


    }


    /**
     * One winner, with id, nickname and avatar; a missing key gives "".
     */
    public static class ListBean  implements Serializable {

        public String lottery_user_id;
        public String lottery_user_nickname;
        public String lottery_user_avatar;

        public ListBean(JSONObject jsonObject) {
            this.lottery_user_id = jsonObject.optString("lottery_user_id");
            this.lottery_user_nickname = jsonObject.optString("lottery_user_nickname");
            this.lottery_user_avatar = jsonObject.optString("lottery_user_avatar");
        }

        public ListBean() {

        }


    }


}
