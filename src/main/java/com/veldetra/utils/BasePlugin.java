/*
 * Base class for these Cordova plugins. Subclasses call its execute first, which records the
 * latest callback. Its send helpers post OK string results that keep the JS callback open for
 * further messages.
 */
package com.veldetra.utils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 插件基类：记住最近一次JS调用的回调，业务类通过它把结果回给JS
 */
public abstract class BasePlugin extends CordovaPlugin {
    /**
     * Overwritten on every execute, so messages sent through it go to whichever JS call came last.
     */
    public CallbackContext currentCallbackContext;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        currentCallbackContext = callbackContext;
        // Returns false so that each subclass decides whether an action is known.
        return false;
    }

    /**
     * 通过最近一次调用的回调回传，回调保持可用
     */
    public void sendMessageToJS(String message) {
        sendMessageToJSBySelfCallback(message, currentCallbackContext);
    }

    public void sendMessageToJSBySelfCallback(String message, CallbackContext callbackContext) {
        if (callbackContext == null) return;
        PluginResult result = new PluginResult(PluginResult.Status.OK, message);
        // Keeping the callback lets one JS call receive many results over time, not only the
        // first.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }
}
