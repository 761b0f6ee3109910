package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 展视互动直播模块对外的业务接口
 */
public interface LiveGenseeBusinessInter {
    void initialize(Activity activity);

    void vod(Activity activity, String vodPwd, String liveId);

    void toast(String msg);

    void hideDoc(boolean hide);

    void leaveLive();

    void startLive(String args);

    void chatLive(String msg, String msgId);

    void qaLive(String msg);

    void getCollect(boolean collected);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause(boolean multitasking);

    void onResume(boolean multitasking);
}
