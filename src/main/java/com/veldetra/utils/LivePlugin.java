/*
 * Cordova plugin that forwards each known live action, with its arguments and callback, to a live
 * business object. It also relays the plugin's lifecycle events to that object. Messages produced
 * while live flow back to JS as a methodName/extraData envelope through the latest recorded
 * callback.
 */
package com.veldetra.utils;

import android.content.res.Configuration;

import com.alritec.commonlib.utils.GsonInstance;
import com.google.gson.JsonObject;
import com.zxy.studentapp.business.live.GenseeMiddleBusiness;
import com.zxy.studentapp.business.live.LiveConInter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * 直播插件：JS的调用按方法名转给直播业务类，直播过程中的消息通过最近一次调用的回调回传
 */
public class LivePlugin extends BasePlugin {
    private LiveConInter liveConInter;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Overrides initialize instead of pluginInitialize. The business object is created only
        // after super.initialize, so it gets the same cordova and webView the plugin now holds.
        super.initialize(cordova, webView);
        liveConInter = new GenseeMiddleBusiness(this);
        liveConInter.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        super.execute(action, args, callbackContext);
        // Each case also passes its own callback along. Unknown actions fall through to return
        // false, so Cordova reports them as invalid.
        switch (action) {
            case "startLive":
                liveConInter.startLive(args, callbackContext);
                return true;
            case "chatLive":
                liveConInter.chatLive(args, callbackContext);
                return true;
            case "qaLive":
                liveConInter.qaLive(args, callbackContext);
                return true;
            case "hideDoc":
                liveConInter.hideDoc(args, callbackContext);
                return true;
            case "vod":
                liveConInter.vod(args, callbackContext);
                return true;
            case "getCollect":
                liveConInter.getCollect(args, callbackContext);
                return true;
            case "toast":
                liveConInter.toast(args, callbackContext);
                return true;
            case "leaveLive":
                liveConInter.leaveLive(args, callbackContext);
                return true;
        }
        return false;
    }

    /**
     * 回传给JS：{"methodName":消息类型, "extraData":消息内容}
     */
    public void sendMessageToJS(String methodName, Object extraData) {
        // For example, methodName "chat" with a list as extraData produces
        // {"methodName":"chat","extraData":[...]}, sent through the latest recorded callback.
        JsonObject message = new JsonObject();
        message.addProperty("methodName", methodName);
        message.add("extraData", GsonInstance.getIntance().toJsonTree(extraData));
        sendMessageToJS(message.toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The plugin's own handling runs before the business object sees the change.
        super.onConfigurationChanged(newConfig);
        liveConInter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        liveConInter.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        liveConInter.onResume(multitasking);
    }

    @Override
    public void onDestroy() {
        // The business object is shut down before the base plugin's destroy runs.
        liveConInter.onDestroy();
        super.onDestroy();
    }
}
