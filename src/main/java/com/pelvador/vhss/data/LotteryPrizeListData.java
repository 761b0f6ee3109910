/*
 * Holds one field definition from the lottery prize data: a label, key, value and placeholder, a
 * rank and two integer flags. Missing string keys give "" and missing flags give 0. rank stays a
 * string, so compared as text "10" sorts before "9".
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LotteryPrizeListData implements Serializable {

    public String field;
    public int is_required;
    public int is_system;
    public String rank;
    public String field_key;
    public String field_value;
    public String placeholder;


    public LotteryPrizeListData(JSONObject jsonObject) {

        this.field = jsonObject.optString("field");
        this.is_required = jsonObject.optInt("is_required");
        this.is_system = jsonObject.optInt("is_system");
        this.rank = jsonObject.optString("rank");
        this.field_key = jsonObject.optString("field_key");
        this.field_value = jsonObject.optString("field_value");
        this.placeholder = jsonObject.optString("placeholder");

    }

    public LotteryPrizeListData() {

    }


}
