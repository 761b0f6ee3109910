/*
 * Flattens one lottery check response into fields whose names match the JSON keys one to one.
 * Strings read via optString default to "", and the numeric flags read via optInt default to 0. A
 * flag that is absent therefore cannot be told apart from one sent as 0.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LotteryCheckData implements Serializable {

    public int lottery_type;
    public String title;
    public String id;
    public String icon;
    public String remark;
    public String command;
    public String permission;
    public int submit_command;
    public int publish_winner;
    public int lottery_status;
    public int win;
    public int take_award;

    /**
     * jsonObject must not be null, since every field is read from it directly.
     */
    public LotteryCheckData(JSONObject jsonObject) {
        this.lottery_type = jsonObject.optInt("lottery_type");
        this.title = jsonObject.optString("title");
        this.id = jsonObject.optString("id");
        this.icon = jsonObject.optString("icon");
        this.remark = jsonObject.optString("remark");
        this.command = jsonObject.optString("command");
        this.permission = jsonObject.optString("permission");
        this.submit_command = jsonObject.optInt("submit_command");
        this.publish_winner = jsonObject.optInt("publish_winner");
        this.lottery_status = jsonObject.optInt("lottery_status");
        this.win = jsonObject.optInt("win");
        this.take_award = jsonObject.optInt("take_award");

    }

    public LotteryCheckData() {

    }

}
