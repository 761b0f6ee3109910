/*
 * Subclasses the liveness screen to react to its completion callback. On success it returns the
 * bestImage0 base64 image under RESULT_INTENT with RESULT_OK and finishes. On any of the three
 * timeout statuses it only shows a toast and sets no result here.
 */
package com.zxy.studentapp.business.facedetect;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;

import java.util.HashMap;

/**
 * Liveness check; returns the best frame as base64 to the caller, or shows a toast on timeout.
 */
public class FaceLivenessImplActivity extends FaceLivenessActivity {
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Success also requires the inherited mIsCompletion flag, read after super has handled the
        // callback.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Intent intent = new Intent();
            // If the map has no bestImage0 entry, the extra is null.
            intent.putExtra(Constants.RESULT_INTENT, base64ImageMap.get("bestImage0"));
            setResult(Constants.RESULT_OK, intent);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            ToastUtils.show(this, ResourceUtils.getString(this, R.string.facedetect_timeout));
        }
    }
}
