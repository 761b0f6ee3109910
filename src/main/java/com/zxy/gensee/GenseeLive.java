/*
 * Sets up and opens the Gensee fast SDK live screen. startLive fixes the publish, screen, encoding
 * and quality settings, prepares chat and SDK resources, then hands context, config and InitParam
 * to GSLive; initConfiguration prepares only the chat resources.
 */
package com.zxy.gensee;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.core.GSLive;
import com.gensee.fastsdk.util.ResManager;

public class GenseeLive {

    public static void startLive(Context context, InitParam initParam, boolean isPublish) {
        GSFastConfig config = new GSFastConfig();
        // isPublish is the only setting the caller chooses; the mode, encoding and quality values
        // below are fixed for every launch.
        config.setPublish(isPublish);
        config.setPublishScreenMode(0);
        config.setWatchScreenMode(1);
        config.setHardEncode(true);
        config.setPubQuality(0);
        ChatResource.initChatResource(context.getApplicationContext());
        ResManager.getIns().init(context);
        GSLive.getIns().startLive(context, config, initParam);
    }
    public static void initConfiguration(Context context) {
        ChatResource.initChatResource(context.getApplicationContext());
    }
}
