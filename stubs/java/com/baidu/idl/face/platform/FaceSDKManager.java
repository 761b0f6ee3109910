package com.baidu.idl.face.platform;

import android.content.Context;

/**
 * Stand-in for the Baidu face SDK's FaceSDKManager (not served by any registry). It keeps the face
 * config; its licence check always refuses, so no detection or liveness screen ever runs.
 */
public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private String licenseError = "face SDK not initialized";

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        licenseError = "face SDK licence refused: id \"" + licenseId + "\", file " + licenseFileName;
    }

    /** Null when the licence is valid; this stand-in always answers the refusal. */
    public String getLicenseError() {
        return licenseError;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
