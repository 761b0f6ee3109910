/*
 * Cordova bridge to the QQ SDK with two actions: report whether QQ is installed, and share a link
 * to Qzone. The share stores the caller's CallbackContext, and the result arrives through
 * onActivityResult. That result is then forwarded into qzoneShareListener, which completes the
 * stored context. One instance is kept per activity.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritec.commonlib.view.share.Constants;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ SDK逻辑：是否安装客户端、分享到QQ空间
 * QQ的返回经onActivityResult（请求码10104）回来
 */
public class QQSDKLogic {
    /**
     * Replaced whenever getInstance is called with a different non-null activity.
     */
    private static QQSDKLogic instance;
    private final Activity activity;
    private final Tencent tencent;
    /**
     * Only one share can be pending. A second share overwrites this, and the listener then reports
     * to the newer caller.
     */
    private CallbackContext currentCallbackContext;

    /**
     * The same listener is given to shareToQzone and to onActivityResultData, so a result from
     * either path completes the stored context.
     */
    private final IUiListener qzoneShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (currentCallbackContext != null) {
                currentCallbackContext.success();
            }
        }

        @Override
        public void onError(UiError error) {
            if (currentCallbackContext != null) {
                currentCallbackContext.error(Constants.QQ_RESPONSE_ERROR);
            }
        }

        @Override
        public void onCancel() {
            if (currentCallbackContext != null) {
                currentCallbackContext.error(Constants.QZONE_SHARE_CANCEL);
            }
        }
    };

    private QQSDKLogic(Activity activity) {
        this.activity = activity;
        // The app id comes from config.xml. A missing key gives "".
        tencent = Tencent.createInstance(WechatSDKLogic.getPreference(activity, Constants.QQ_APP_ID), activity.getApplicationContext());
    }

    public static synchronized QQSDKLogic getInstance(Activity activity, CordovaWebView webView) {
        // A null activity never creates or replaces the instance, so the return value can be null
        // before the first non-null call.
        if (activity != null && (instance == null || instance.activity != activity)) {
            instance = new QQSDKLogic(activity);
        }
        return instance;
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "checkClientInstalled":
                if (tencent.isQQInstalled(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error(Constants.QQ_Client_NOT_INSYALLED_ERROR);
                }
                return true;
            case "shareNews":
                // A missing or non-object first argument throws JSONException out of execute.
                shareNews(args.getJSONObject(0), callbackContext);
                return true;
            default:
                // Returning false tells Cordova the action is unknown.
                return false;
        }
    }

    /**
     * 参数 {url,title,description,image}
     */
    private void shareNews(JSONObject params, CallbackContext callbackContext) {
        // Only url and title are required. Missing description or image fall back to "" or are
        // left out.
        if (!params.has("url") || !params.has("title")) {
            callbackContext.error(Constants.QQ_PARAM_ERROR);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, params.optString("title"));
        bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, params.optString("description"));
        bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, params.optString("url"));
        // Left empty when no image is given. A single image gives a one-item list.
        ArrayList<String> images = new ArrayList<>();
        if (params.has("image")) {
            images.add(params.optString("image"));
        }
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        // Stored before the SDK is launched, so the listener has a target when the result comes
        // back.
        currentCallbackContext = callbackContext;
        // Runs on the UI thread because Cordova may call execute from a background thread.
        activity.runOnUiThread(() -> tencent.shareToQzone(activity, bundle, qzoneShareListener));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests that are not QQ's are expected to be ignored by the SDK.
        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneShareListener);
    }
}
