/*
 * Holds the live token and visitor id read with optString from a join response; a missing key
 * gives "".
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

public class GuestJoinInfoData implements Serializable {

    public String live_token;
    public String visitor_id;

    public GuestJoinInfoData(JSONObject jsonObject) {
        this.live_token = jsonObject.optString("live_token");
        this.visitor_id = jsonObject.optString("visitor_id");

    }
    public GuestJoinInfoData() {

    }

}
