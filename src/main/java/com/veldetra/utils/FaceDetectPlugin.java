/*
 * Cordova plugin that passes the register and login actions to a face detection controller and
 * forwards activity results back to it.
 */
package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.facedetect.FaceDetectController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * 人脸识别插件：register、login打开活体检测页，成功时把base64人脸图回给JS
 */
public class FaceDetectPlugin extends BasePlugin {
    private FaceDetectController faceDetectController;

    @Override
    protected void pluginInitialize() {
        // Created in pluginInitialize, so the controller holds this plugin and the Cordova
        // interface before any action arrives.
        faceDetectController = new FaceDetectController(this, cordova);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Records the callback first, because this method sends nothing back itself.
        super.execute(action, args, callbackContext);
        if ("register".equals(action)) {
            faceDetectController.register(args);
        } else if ("login".equals(action)) {
            faceDetectController.login(args);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked here, so filtering by it is left to the controller.
        faceDetectController.onActivityResult(requestCode, resultCode, intent);
    }
}
