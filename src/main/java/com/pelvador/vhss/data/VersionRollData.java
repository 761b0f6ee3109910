/*
 * Holds four string settings from a JSON reply, with "0" defaults for two of them.
 */
package com.pelvador.vhss.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本检测
 */
public class VersionRollData implements Serializable {
    public String is_roll_back = "0";
    public String bu;//事业部

    public String data_domain;//域名

    public String sign_type = "0";//是否需要签名

    public VersionRollData() {
    }

    public VersionRollData(JSONObject object) {
        // Overwrites the "0" default: a missing key gives "", so that default only survives the
        // no-argument constructor.
        this.is_roll_back = object.optString("is_roll_back");
        this.bu = object.optString("bu");
        this.data_domain = object.optString("data_domain");
        // An absent or empty sign_type falls back to "0", so "" becomes "0" while "1" is kept.
        sign_type = TextUtils.isEmpty(object.optString("sign_type")) ? "0" : object.optString("sign_type");
    }
}
