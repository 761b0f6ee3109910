/*
 * Cordova bridge to the Weibo SDK with two actions: check installation and share a webpage. The
 * SDK is installed with the app key from config.xml when the single instance is created. A share
 * needs funcActivity set beforehand. It builds a fresh WbShareHandler on that activity and stores
 * the caller's CallbackContext. The Weibo response arrives through onNewIntent, which passes it to
 * the handler.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alritec.commonlib.view.share.Constants;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博SDK逻辑：是否安装客户端、分享到微博
 * 分享时使用funcActivity；微博的返回经onNewIntent回来（ShareController.handleWeiboCb）
 */
public class WeiboSDKLogic {
    /**
     * Must be set before shareToWeibo. While it is null, every share fails with WEIBO_EXCEPTION.
     */
    public static Activity funcActivity;
    private static WeiboSDKLogic instance;
    /**
     * The application context is kept instead of the activity, so this long-lived instance does
     * not hold the activity.
     */
    private final Context context;
    private WbShareHandler shareHandler;
    /**
     * Only one share can be pending. A new share replaces this reference.
     */
    private CallbackContext currentCallbackContext;

    private WeiboSDKLogic(Activity activity) {
        context = activity.getApplicationContext();
        String appKey = WechatSDKLogic.getPreference(activity, Constants.WEBIO_APP_ID);
        WbSdk.install(context, new AuthInfo(context, appKey, Constants.DEFAULT_URL, Constants.SCOPE));
    }

    public static synchronized WeiboSDKLogic getInstance(Activity activity, CordovaWebView webView) {
        // Created once, from the first non-null activity. Until then, getInstance returns null.
        if (instance == null && activity != null) {
            instance = new WeiboSDKLogic(activity);
        }
        return instance;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        switch (action) {
            case "checkClientInstalled":
                if (WbSdk.isWbInstall(context)) {
                    callbackContext.success();
                } else {
                    callbackContext.error(Constants.WEIBO_CLIENT_NOT_INSTALLED);
                }
                return true;
            case "shareToWeibo":
                shareToWeibo(args, callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * 参数 {url,title,description}
     */
    private void shareToWeibo(CordovaArgs args, CallbackContext callbackContext) {
        if (funcActivity == null) {
            callbackContext.error(Constants.WEIBO_EXCEPTION);
            return;
        }
        if (!WbSdk.isWbInstall(context)) {
            callbackContext.error(Constants.WEIBO_CLIENT_NOT_INSTALLED);
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        try {
            JSONObject params = args.getJSONObject(0);
            message.textObject = new TextObject();
            // The post text is the title. A missing title gives "".
            message.textObject.text = params.optString("title");
            message.mediaObject = new WebpageObject();
            // url is the only required field. A missing url throws and is reported as PARAM_ERROR.
            message.mediaObject.actionUrl = params.getString("url");
            message.mediaObject.title = params.optString("title");
            message.mediaObject.description = params.optString("description");
        } catch (JSONException e) {
            callbackContext.error(Constants.PARAM_ERROR);
            return;
        }
        // A new handler is made for every share and kept, so onNewIntent can pass the returning
        // intent to it.
        shareHandler = new WbShareHandler(funcActivity);
        shareHandler.registerApp();
        // Stored before sharing, so the result has a target.
        currentCallbackContext = callbackContext;
        // A false return from shareMessage is reported to the caller at once as SHARE_FAIL.
        if (!shareHandler.shareMessage(message, false)) {
            callbackContext.error(Constants.SHARE_FAIL);
        }
    }

    /**
     * @return 该intent是否是微博分享的返回
     */
    public boolean onNewIntent(Intent intent) {
        // Always false until a share has created a handler.
        return shareHandler != null && shareHandler.doResultIntent(intent);
    }
}
