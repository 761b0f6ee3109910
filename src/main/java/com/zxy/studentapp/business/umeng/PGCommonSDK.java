/*
 * Thin static pass-through to UMConfigure. One method toggles SDK logging and the other forwards
 * every init argument unchanged; the class keeps no state of its own.
 */
package com.zxy.studentapp.business.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟基础组件的初始化入口
 */
public class PGCommonSDK {

    public static void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
    }
}
