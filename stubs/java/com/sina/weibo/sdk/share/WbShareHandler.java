package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Sina Weibo SDK's share handler (com.sina.weibo.sdk). A shared message is kept
 * until the Weibo app's answer comes back to the activity's onNewIntent as an intent whose
 * extras hold "_weibo_resp_errcode" (0 done, 1 cancelled, 2 failed).
 */
public class WbShareHandler {
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    /** The message sent to Weibo and not answered yet. */
    public static volatile WeiboMultiMessage pendingMessage;
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.isWbInstall(activity);
        return registered;
    }

    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null) {
            return false;
        }
        // Only keeps the message; the Weibo SDK opens the Weibo app to share it.
        pendingMessage = message;
        return true;
    }

    public boolean doResultIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(KEY_ERRCODE)) {
            return false;
        }
        pendingMessage = null;
        return true;
    }
}
