package com.pelvador.dispatchswitch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the native dispatcher (libvhalldispatchnative). Written from its callers in
 * com.pelvador.player.LocalDispatch: Start asks the delegate to fetch the dispatch URL; the fetched
 * data ({"code":200,"data":{streamType: {dpi: url|[urls]} | [domains] + "uri"}}) picks the play URL
 * for the stream type and definition; play events are echoed back to the delegate.
 */
public class DispatchSwitch {

    public enum PelvaDorDispatchSwitchModel {
        kPelvaDorSwitchResolutionModel(0),
        kPelvaDorNoSwitchOriginalResolutionModel(1);

        private final int value;

        PelvaDorDispatchSwitchModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface DispatchSwitchDelegate {
        String GetDispatchUrl();

        String GetDefaultPlayUrls();

        void OnStartWithUrl(String playUrl, String dpi);

        void OnDispatchWithUrl(String url);

        void OnStopPlay();

        void OnSupportResolutions(String resolutions);

        void OnPlayEvent(int event, String msg);

        int GetBufferTimeSec();
    }

    private DispatchSwitchDelegate delegate;
    private int model;
    private String dpi = "same";
    private String streamType = "";
    private String originalUrl = "";
    private String dispatchData;
    private volatile boolean started;

    public void SetDelegate(DispatchSwitchDelegate delegate) {
        this.delegate = delegate;
    }

    public void Init(int model) {
        this.model = model;
    }

    public void Start(String dpi, String streamType) {
        if (delegate == null) return;
        this.dpi = model == PelvaDorDispatchSwitchModel.kPelvaDorNoSwitchOriginalResolutionModel.getValue() ? "same" : dpi;
        this.streamType = streamType;
        started = true;
        // 已有调度数据时直接选流，否则先请求调度地址
        if (dispatchData != null) {
            choose(dispatchData);
        } else {
            delegate.OnDispatchWithUrl(delegate.GetDispatchUrl());
        }
    }

    public void Stop() {
        started = false;
    }

    public void Reset() {
        dispatchData = null;
        originalUrl = "";
    }

    public void DeleteDispatchSwitch() {
        started = false;
        delegate = null;
    }

    public void SetPlayEvent(int event, String msg) {
        DispatchSwitchDelegate d = delegate;
        if (d != null) d.OnPlayEvent(event, msg);
    }

    public String GetOriginalUrl() {
        return originalUrl;
    }

    public void SetDispatchData(String data) {
        dispatchData = data;
        if (started) choose(data);
    }

    public void PushMsgInfo() {
    }

    private void choose(String data) {
        DispatchSwitchDelegate d = delegate;
        if (d == null) return;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject body = obj.optJSONObject("data");
            Object urls = body == null ? null : body.opt(streamType);
            if (obj.optInt("code") != 200 || urls == null) {
                dispatchData = null;
                d.OnPlayEvent(3, obj.optString("msg", "dispatch failed"));
                return;
            }
            JSONArray resolutions = new JSONArray();
            String chosen = dpi;
            String url;
            if (urls instanceof JSONObject) {
                JSONObject map = (JSONObject) urls;
                for (Iterator<String> it = map.keys(); it.hasNext(); ) resolutions.put(it.next());
                if (!map.has(chosen)) chosen = map.has("same") ? "same" : resolutions.getString(0);
                Object u = map.get(chosen);
                url = u instanceof JSONArray ? ((JSONArray) u).getString(0) : String.valueOf(u);
            } else {
                resolutions.put("same");
                chosen = "same";
                url = ((JSONArray) urls).getString(0) + body.optString("uri");
            }
            originalUrl = url;
            d.OnSupportResolutions(resolutions.toString());
            d.OnStartWithUrl(url, chosen);
        } catch (Exception e) {
            dispatchData = null;
            d.OnPlayEvent(3, "dispatch data error");
        }
    }
}
