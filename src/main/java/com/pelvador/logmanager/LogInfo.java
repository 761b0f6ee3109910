/*
 * Process-wide holder of the common report fields: server-sent base data plus room, stream and
 * business values. toString rebuilds a fresh JSON string on every call, which LogReporter parses
 * and extends.
 */
package com.pelvador.logmanager;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报的公共参数。initBaseData 放入服务器下发的 log_info（host、s、bu、aid 等），
 * toString() 给出合并了房间与业务字段的 JSON，播放器和 LogReporter 都用它。
 */
public class LogInfo {
    private static LogInfo instance;
    public String roomId = "";
    public String vfid = "";
    public String vid = "";
    public String guid = "";
    /**
     * initBaseData replaces this object as a whole, and toString copies every key it holds.
     */
    private JSONObject baseData = new JSONObject();
    private String extraData = "";
    private boolean saasHasBiz;
    private String bizId = "";

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized LogInfo getInstance() {
        if (instance == null) {
            instance = new LogInfo();
        }
        return instance;
    }

    public void initBaseData(JSONObject logInfo) {
        baseData = logInfo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setSaasHasBiz(boolean hasBiz, String bizId) {
        this.saasHasBiz = hasBiz;
        this.bizId = bizId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Base keys are copied first, so room_id, vfid, vid and guid written after them win on
            // a name clash, e.g. a base "vid" is replaced by this.vid.
            Iterator<String> keys = baseData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, baseData.get(key));
            }
            json.put("room_id", roomId);
            json.put("vfid", vfid);
            json.put("vid", vid);
            json.put("guid", guid);
            if (!TextUtils.isEmpty(extraData)) json.put("report_extra", extraData);
            if (saasHasBiz) json.put("biz_id", bizId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
