/*
 * Holds one webinar's watermark settings read from JSON.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 水印信息
 */
public class WatermarkInfoData implements Serializable {
    public String webinar_id;
    public String img_url;
//    透明度 0-10
    public int img_alpha;
    //    位置
    /*
     *        左上:0
     *        右上:1
     *        左下:2
     *        右下:3
     *
     * */
    public int img_position;
    //0关闭，1开启水印
    public int watermark_open;

    public WatermarkInfoData(JSONObject object) {
        this.webinar_id = object.optString("webinar_id");
        this.img_url = object.optString("img_url");
        // Values are taken as sent, with no check against the documented 0-10 alpha or 0-3
        // position ranges; a missing key reads as 0, which means top-left for position and off for
        // watermark_open.
        this.img_alpha = object.optInt("img_alpha");
        this.img_position = object.optInt("img_position");
        this.watermark_open = object.optInt("watermark_open");
    }

    public WatermarkInfoData() {
    }
}
