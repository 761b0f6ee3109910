/*
 * Base class for watch players. It holds the shared context, listener, webinar data, callbacks and
 * scale type, and has helpers that pick the activity type and build dispatch and fallback stream
 * addresses from WebinarInfo. Subclasses implement playback.
 */
package com.pelvador.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvador.business.common.Constants;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.VHPlayerListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 观看（直播与回放）的共同基类
 */
abstract class Watch {
    protected Context context;
    protected VHPlayerListener listener;
    protected WebinarInfo webinarInfo;
    protected MessageServer.Callback messageCallback;
    protected ChatServer.Callback chatCallback;
    protected int scaleType;
    /**
     * Bound to the main looper, for posting work from background callbacks.
     */
    protected Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * 实现的选择：新版接口的活动（带 WebinarInfoData）用新版 H5，旧版接口的活动有 vss_token 用 H5，否则用 flash
     */
    static String typeOf(WebinarInfo info) {
        // Order matters: new-API data wins even when vss_token is also set.
        if (info.getWebinarInfoData() != null) {
            return Constants.TYPE_H5_NEW;
        }
        return TextUtils.isEmpty(info.vss_token) ? Constants.TYPE_FLASH : Constants.TYPE_H5;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    protected void setWebinarInfo(WebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
    }

    public boolean isAvaliable() {
        return webinarInfo != null;
    }

    /**
     * 调度地址：直播中（status 1）取直播流，否则取回放 video
     */
    protected String setRefreshURL() {
        if (webinarInfo == null) return "";
        // dispatch_host is joined with no separator; for example, status 1 with host H and webinar
        // 42 gives H + api/dispatch_play?webinar_id=42. Any other status asks for the replay of
        // video.
        if (webinarInfo.status == 1) {
            return webinarInfo.dispatch_host + "api/dispatch_play?webinar_id=" + webinarInfo.webinar_id;
        }
        return webinarInfo.dispatch_host + "api/dispatch_replay?webinar_id=" + webinarInfo.webinar_id + "&uri=" + webinarInfo.video;
    }

    /**
     * 调度失败时用的地址，格式同调度结果：直播时为各清晰度的 rtmp 流，其余为空
     */
    protected String setDefaultURL() {
        // Empty when not live, when there are no streams, or when building fails. For example, one
        // stream named 720p with src S gives {code:200, data:{rtmp_url:{720p:[S]}}}. If two
        // streams share a name, the last src wins.
        if (webinarInfo == null || webinarInfo.status != 1 || webinarInfo.streams.isEmpty()) return "";
        try {
            JSONObject urls = new JSONObject();
            for (WebinarInfo.Stream stream : webinarInfo.streams) {
                urls.put(stream.name, new JSONArray().put(stream.src));
            }
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("rtmp_url", urls)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();

    public abstract void startPlay(String url);

    public abstract void releasePlayer();

    public abstract void setDefinition(String dpi);

    public abstract boolean isPlaying();

    public abstract String getOriginalUrl();

    public abstract void initWH(int width, int height);
}
