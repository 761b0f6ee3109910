/*
 * Takes a JSON object and stores nothing from it; instances carry no fields.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 在线/特殊用户列表。SDK 内没有读取它的字段。
 */
public class UserStateListData implements Serializable {

    public UserStateListData(JSONObject object) {
    }
}
