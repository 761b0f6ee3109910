package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's detection screen (not served by any registry). Without a valid
 * licence (and this stand-in's licence check always refuses) it reports Error_License to
 * onDetectCompletion and closes with no result; there is no detection behind it.
 */
public class FaceDetectActivity extends Activity {
    protected boolean mIsCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String licenseError = FaceSDKManager.getInstance().getLicenseError();
        if (licenseError != null) {
            onDetectCompletion(FaceStatusEnum.Error_License, licenseError, new HashMap<>());
            finish();
        }
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }
}
