/*
 * Cordova plugin that passes initRecorder and maskOption, with their callbacks, to a short-video
 * controller and forwards activity results back to it.
 */
package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.shortvideo.SVController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * 短视频插件：initRecorder打开录制页，maskOption(true/false)显示/隐藏顶部拦截点击的遮罩
 */
public class ShortVideoPlugin extends BasePlugin {
    private SVController svController;

    @Override
    protected void pluginInitialize() {
        // The controller gets only this plugin, not the Cordova interface, and is built once
        // before actions arrive.
        svController = new SVController(this);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Stores the callback as current so later results can reach JS without it being passed
        // along.
        super.execute(action, args, callbackContext);
        if ("initRecorder".equals(action)) {
            svController.initRecorder(args, callbackContext);
        } else if ("maskOption".equals(action)) {
            svController.maskOption(args, callbackContext);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards all results unfiltered; deciding which request they answer is up to the
        // controller.
        svController.onActivityResult(requestCode, resultCode, intent);
    }
}
