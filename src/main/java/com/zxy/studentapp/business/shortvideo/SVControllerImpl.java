/*
 * Contract for a short-video controller. Cordova calls for recorder setup and mask options each
 * report through their callback context, and a third method receives activity results.
 */
package com.zxy.studentapp.business.shortvideo;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

public interface SVControllerImpl {
    void initRecorder(CordovaArgs cordovaArgs, CallbackContext callbackContext);

    void maskOption(CordovaArgs cordovaArgs, CallbackContext callbackContext);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
