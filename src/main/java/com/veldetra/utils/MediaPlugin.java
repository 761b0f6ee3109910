/*
 * Cordova plugin that passes initUi and openShortVideo, with their callbacks, to a media
 * controller and forwards activity results back to it.
 */
package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.media.controller.MediaController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * 图片、视频、文件的选择/拍摄与上传，业务都在MediaController里
 */
public class MediaPlugin extends BasePlugin {
    private MediaController mediaController;

    @Override
    protected void pluginInitialize() {
        // Built once in pluginInitialize with this plugin and the Cordova interface, before any
        // action is handled.
        mediaController = new MediaController(this, cordova);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Records the callback as current even though both actions also receive it directly.
        super.execute(action, args, callbackContext);
        if ("initUi".equals(action)) {
            mediaController.initUi(args, callbackContext);
        } else if ("openShortVideo".equals(action)) {
            mediaController.openShortVideo(args, callbackContext);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is handed over unchanged; matching requestCode is left to the controller.
        mediaController.onActivityResult(requestCode, resultCode, intent);
    }
}
