package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;

/**
 * 展视互动模块回传给JS的通道
 */
public interface LiveGenseeMessagerInter {
    void sendMessageToJS(String methodName, Object extraData);

    Activity getActivity();
}
