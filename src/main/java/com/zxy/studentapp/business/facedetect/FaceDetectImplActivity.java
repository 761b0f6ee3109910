/*
 * Extends the SDK's detection screen to react once the base class has handled a finished
 * detection. On success, it returns the best image as the activity result and closes. On a
 * timeout, it shows a toast and stays open.
 */
package com.zxy.studentapp.business.facedetect;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;

import java.util.HashMap;

public class FaceDetectImplActivity extends FaceDetectActivity {
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   HashMap<String, String> base64ImageMap) {
        // super runs first, so mIsCompletion is read only after the base class has handled this
        // completion.
        super.onDetectCompletion(status, message, base64ImageMap);
        // 活体或图片检测成功
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Intent intent = new Intent();
            // Stores the image under the "bestImage0" key, or null if the map has no such key.
            intent.putExtra(Constants.RESULT_INTENT, base64ImageMap.get("bestImage0"));
            setResult(Constants.RESULT_OK, intent);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            // Nothing is set as a result here, and any other failure status is ignored.
            ToastUtils.show(this, ResourceUtils.getString(this, R.string.facedetect_timeout));
        }
    }
}
