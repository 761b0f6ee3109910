/*
 * Passes the "id" and "type" query parameters of the activity's launch URI, or of a later URI
 * delivered by onNewIntent, to JavaScript as JSON. initialize reads the launch intent, the
 * "getIntent" action stores the callback and replies at once with the current values, and
 * onNewIntent updates those values and pushes them to the stored callback. The values are static
 * and default to "0" and "".
 */
package com.veldetra.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils extends CordovaPlugin {

    private static final String ACTION_GET_INTENT = "getIntent";

    private static final String TYPE_TAG = "type";
    private static final String RES_TAG = "id";

    private static String resourseID = "0";
    private static String type = "";

    /**
     * Holds at most one callback, under the "getIntent" key; a newer call replaces the older one.
     */
    private static Map<String, CallbackContext> contextMap = new HashMap<String, CallbackContext>();

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        try {


            Intent inIntent = cordova.getActivity().getIntent();
            Uri data = inIntent.getData();
            if (data != null) {
                // getQueryParameter returns null when a parameter is absent, and any exception
                // here is swallowed, which leaves the earlier values in place.
                resourseID = data.getQueryParameter(RES_TAG);
                type = data.getQueryParameter(TYPE_TAG);
            }

        } catch (Exception e) {
        }
    }


    /**
     * JS调用（由JS主动触发）
     *
     * @param action  方法名标识
     * @param args    方法参数
     * @param context CallbackContext对象，供回调方式返回参数
     */

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext context) throws JSONException {

        if (ACTION_GET_INTENT.equals(action)) {

            contextMap.put(ACTION_GET_INTENT, context);
            buildShareMessage(resourseID, type, contextMap.get(ACTION_GET_INTENT));
            return true;
        } else
            return super.execute(action, args, context);

    }


    @Override
    public void onNewIntent(Intent intent) {
        // Let web app know.
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                resourseID = uri.getQueryParameter(RES_TAG);
                type = uri.getQueryParameter(TYPE_TAG);

                // Before JavaScript has called getIntent the context is null and nothing is sent,
                // but the new values stay stored for that later call.
                buildShareMessage(resourseID, type, contextMap.get(ACTION_GET_INTENT));
            }
        } catch (Exception e) {
        }
    }


    /**
     * 回复给JS数据
     */
    public void buildShareMessage(String id, String type, CallbackContext context) {

        JSONObject json = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so a missing parameter is left
            // out of the JSON; a URI with id=12&type=doc gives {"id":"12","type":"doc"}.
            json.put(RES_TAG, id);
            json.put(TYPE_TAG, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (context != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json.toString());
            // Keeping the callback lets onNewIntent push further updates to the same JavaScript
            // callback.
            result.setKeepCallback(true);
            context.sendPluginResult(result);
        }
    }
}
