// Stand-in for the Gensee live SDK (not served by any registry): resolves a room's join parameters into the
// rtParam string that RtSimpleImpl.joinWithParam takes, and answers on the main thread through the
// callback set at that time (onInited, or onErr(-1) when the room cannot be named).
package com.gensee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class RtComp {
    public interface Callback {
        void onInited(String rtParam);
        void onErr(int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initWithGensee(InitParam param) {
        String rtParam = null;
        if (param != null && param.getDomain() != null && param.getLiveId() != null) {
            try {
                rtParam = new JSONObject().put("domain", param.getDomain()).put("liveId", param.getLiveId())
                        .put("nickName", param.getNickName()).put("userId", param.getUserId())
                        .put("serviceType", String.valueOf(param.getServiceType())).toString();
            } catch (JSONException ignored) {
            }
        }
        final String result = rtParam;
        handler.post(() -> {
            if (callback == null) return;
            if (result != null) callback.onInited(result);
            else callback.onErr(-1);
        });
    }
}
