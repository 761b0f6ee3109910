/*
 * Shared values for the face liveness flow: request code, result code and result extra key.
 */
package com.zxy.studentapp.business.facedetect;

import android.app.Activity;

/**
 * 人脸识别的请求码、结果键与License配置
 */
public class Constants {
    public static final int LIVE_REQUEST = 0x1201;
    /**
     * Same value as Activity.RESULT_OK, so callers can compare against either.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;
    /** 结果Intent中base64最佳人脸图的键 */
    public static final String RESULT_INTENT = "face_best_image";
    /** License ID与assets目录下的License文件名（未配置License） */
    public static final String licenseID = "";
    public static final String licenseFileName = "face-license";
}
