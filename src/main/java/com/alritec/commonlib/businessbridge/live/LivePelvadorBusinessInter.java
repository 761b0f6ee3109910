package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;
import android.content.Context;

/**
 * 直播模块对外的启动接口，由直播模块按类名加载
 */
public interface LivePelvadorBusinessInter {
    void register(Context context, String appKey, String secretKey);

    void startPcWatch(Activity context, String roomId, SharePopFactory factory);

    void startWatchPlayBack(Context context, String roomId, SharePopFactory factory);

    void startAppWatch(Context context, String roomId);

    void startAppPush(Context context, String roomId, SharePopFactory factory);

    /**
     * 直播页面用自己的activity创建分享弹窗
     */
    interface SharePopFactory {
        Object create(Activity activity);
    }
}
