/*
 * Contract for onSwitchDevice and onDownMic, both reporting through RequestCallback;
 * InteractiveCallback passes a result object instead and neither method uses it.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.data.RequestCallback;

/**
 * 互动（连麦）接口（旧版 v2 接口）
 */
public interface InteractiveDataSource {

    interface InteractiveCallback {
        void onSuccess(Object result);

        void onError(int errorCode, String errorMsg);
    }

    void onSwitchDevice(String join_id, String webinar_id, int device, int type, String receive_id, RequestCallback callback);

    void onDownMic(String join_id, String webinar_id, String receive_id, RequestCallback callback);
}
