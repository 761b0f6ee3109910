// Stand-in for the Gensee live SDK (not served by any registry): opens the SDK's own publish or watch screen
// (GSLiveActivity) for the room the InitParam names; nothing opens without one.
package com.gensee.fastsdk.core;

import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.ui.GSLiveActivity;
import com.gensee.utils.GenseeLog;

public class GSLive {
    private static final GSLive INS = new GSLive();

    public static GSLive getIns() {
        return INS;
    }

    public void startLive(Context context, GSFastConfig config, InitParam param) {
        if (param == null || param.getLiveId() == null) {
            GenseeLog.d("GSLive", "no room to start");
            return;
        }
        Intent intent = new Intent(context, GSLiveActivity.class)
                .putExtra(GSLiveActivity.PUBLISH, config.isPublish())
                .putExtra(GSLiveActivity.SCREEN_MODE, config.getScreenMode())
                .putExtra(GSLiveActivity.LIVE_ID, param.getLiveId())
                .putExtra(GSLiveActivity.NICK_NAME, param.getNickName())
                .putExtra(GSLiveActivity.JOIN_PWD, param.getJoinPwd());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
