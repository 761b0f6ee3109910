/*
 * CallbackContext that sends SDK results to a ShareCallBack instead of the web view. The first
 * final result wins, and later results are dropped. The constructor flag chooses which
 * ShareCallBack method receives results.
 */
package com.zxy.studentapp.business.share;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * 原生分享弹窗使用的CallbackContext：SDK的结果不发给webView，而是交给ShareCallBack
 */
public class ShareCallBackContext extends CallbackContext {
    private final ShareCallBack shareCallBack;
    private final int shareType;
    /**
     * True routes results to handleIsInstalled, false to handleShare.
     */
    private final boolean onlyCheckInstalled;

    public ShareCallBackContext(String callbackId, CordovaWebView webView, ShareCallBack shareCallBack, int shareType, boolean onlyCheckInstalled) {
        super(callbackId, webView);
        this.shareCallBack = shareCallBack;
        this.shareType = shareType;
        this.onlyCheckInstalled = onlyCheckInstalled;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // The check and the update of the inherited finished flag happen under one lock, so two
        // racing results cannot both pass.
        synchronized (this) {
            if (finished) {
                return;
            }
            // A result with keepCallback leaves the context open for more results. Any other
            // result closes it.
            finished = !pluginResult.getKeepCallback();
        }
        // super.sendPluginResult is never called, so nothing reaches JS through this context.
        if (onlyCheckInstalled) {
            shareCallBack.handleIsInstalled(pluginResult, shareType);
        } else {
            shareCallBack.handleShare(pluginResult, shareType);
        }
    }
}
