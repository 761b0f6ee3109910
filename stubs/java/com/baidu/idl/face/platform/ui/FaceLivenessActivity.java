package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's liveness screen (not served by any registry). Without a valid
 * licence (and this stand-in's licence check always refuses) it reports Error_License to
 * onLivenessCompletion and closes with no result; there is no liveness check behind it.
 */
public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String licenseError = FaceSDKManager.getInstance().getLicenseError();
        if (licenseError != null) {
            onLivenessCompletion(FaceStatusEnum.Error_License, licenseError, new HashMap<>());
            finish();
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }
}
