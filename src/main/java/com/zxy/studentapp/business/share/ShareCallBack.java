/*
 * Receives SDK results from ShareCallBackContext, tagged with the share type: one method for
 * install checks, one for share results.
 */
package com.zxy.studentapp.business.share;

import org.apache.cordova.PluginResult;

/**
 * 第三方SDK结果回调：是否安装客户端 / 分享结果
 */
public interface ShareCallBack {
    void handleIsInstalled(PluginResult result, int shareType);

    void handleShare(PluginResult result, int shareType);
}
