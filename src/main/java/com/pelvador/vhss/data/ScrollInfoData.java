/*
 * Accepts a JSON object but copies nothing from it, so every instance is empty.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 滚动字幕配置。SDK 内没有读取它的字段，只把它挂在 WebinarInfoData.scrollInfoData 上。
 */
public class ScrollInfoData implements Serializable {

    public ScrollInfoData(JSONObject object) {
    }
}
