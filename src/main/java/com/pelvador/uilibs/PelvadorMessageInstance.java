/*
 * Eagerly created singleton that holds the host's share popup factory and builds the popup for a
 * given live page activity.
 */
package com.pelvador.uilibs;

import android.app.Activity;

import com.alritec.commonlib.businessbridge.live.LivePelvadorBusinessInter;

/**
 * 保存宿主 App 传入的分享弹窗工厂，直播页面用自己的 Activity 打开分享
 */
public class PelvadorMessageInstance {
    private static final PelvadorMessageInstance instance = new PelvadorMessageInstance();
    private LivePelvadorBusinessInter.SharePopFactory sharePopFactory;

    public static PelvadorMessageInstance getInstance() {
        return instance;
    }

    public void setSharePopFactory(LivePelvadorBusinessInter.SharePopFactory factory) {
        this.sharePopFactory = factory;
    }

    public void showSharePop(Activity activity) {
        // Does nothing until a factory has been stored; the last one stored stays in place for
        // later pages.
        if (sharePopFactory != null) {
            sharePopFactory.create(activity);
        }
    }
}
