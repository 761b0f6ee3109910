/*
 * Cordova plugin that routes each JS action to the controller method of the same name. It also
 * forwards activity results, configuration changes and destruction to that controller. The live
 * instance is kept in a static field, so native code with no plugin reference can raise pause and
 * resume document events in the page.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zxy.studentapp.business.utils.AndroidUtilsController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * 工具类插件：action名即AndroidUtilsController的方法名
 */
public class AndUtilPlugin extends BasePlugin {
    /**
     * Set in pluginInitialize and cleared in onDestroy, but only by the instance that set it.
     * Static callers read it through fireDocumentEvent.
     */
    private static AndUtilPlugin instance;
    private AndroidUtilsController controller;

    @Override
    protected void pluginInitialize() {
        // The controller receives this plugin so it can answer JS through the callback that
        // BasePlugin records.
        controller = new AndroidUtilsController(cordova, this);
        instance = this;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Must run first: it stores callbackContext as the current callback, which sendMessageToJS
        // uses for actions that do not pass the callback on.
        super.execute(action, args, callbackContext);
        switch (action) {
            case "netinfo": controller.netinfo(args); break;
            case "videoDisplay": controller.videoDisplay(args); break;
            case "pelvadorBusiness": controller.pelvadorBusiness(args); break;
            case "setLanguage": controller.setLanguage(args); break;
            case "transColor": controller.transColor(args); break;
            case "orientation": controller.orientation(args); break;
            case "fullScreen": controller.fullScreen(args); break;
            case "judgeOrientation": controller.judgeOrientation(args, callbackContext); break;
            case "savePhotoToDICM": controller.savePhotoToDICM(args); break;
            case "resize": controller.resize(args); break;
            case "statusBarShowsHide": controller.statusBarShowsHide(args); break;
            case "scanner": controller.scanner(args); break;
            case "sdSize": controller.sdSize(args); break;
            case "startYeying": controller.startYeying(args); break;
            case "setToken": controller.setToken(args); break;
            case "setBackendUrl": controller.setBackendUrl(args); break;
            case "setWaterMask": controller.setWaterMask(args); break;
            case "setWaterMaskPath": controller.setWaterMaskPath(args); break;
            case "popWindow": controller.popWindow(args, callbackContext); break;
            case "statusbartext": controller.statusbartext(args); break;
            case "inputState": controller.inputState(args); break;
            case "getNetWorkState": controller.getNetWorkState(args); break;
            case "enablePrevent": controller.enablePrevent(args); break;
            case "docTurnTo": controller.docTurnTo(args, callbackContext); break;
            case "pdfTurnTo": controller.pdfTurnTo(args, callbackContext); break;
            case "openLocalHtml": controller.openLocalHtml(args, callbackContext); break;
            case "openChromeWebView": controller.openChromeWebView(args, callbackContext); break;
            case "versionDownload": controller.versionDownload(args); break;
            case "apkDownloader": controller.apkDownloader(args); break;
            case "closeActivity": controller.closeActivity(args); break;
            case "getStatusHeight": controller.getStatusHeight(args, callbackContext); break;
            case "webUrl": controller.webUrl(args, callbackContext); break;
            case "getCurrentRunningForeground": controller.getCurrentRunningForeground(args); break;
            case "permission": controller.permission(args); break;
            // Returning false makes Cordova report the action as invalid. Every listed action
            // returns true once its controller call returns.
            default: return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        controller.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
        // A newer instance may already have replaced the static field, so it is cleared only when
        // it still points here.
        if (instance == this) instance = null;
    }

    /**
     * 原生页面(pdf等)退到后台/回到前台时，通知H5页面
     */
    public static void pauseToJs(String event) {
        fireDocumentEvent("pause", event);
    }

    public static void resumeToJs(String event) {
        fireDocumentEvent("resume", event);
    }

    private static void fireDocumentEvent(String type, String event) {
        // Read once into a local so that the null check and the use see the same instance.
        AndUtilPlugin plugin = instance;
        if (plugin == null) return;
        // The event text is inserted as raw JS after a comma. An event of {"a":1} yields
        // cordova.fireDocumentEvent('pause',{"a":1}). A null or empty event sends only the type.
        String js = "javascript:cordova.fireDocumentEvent('" + type + "'" + (TextUtils.isEmpty(event) ? "" : "," + event) + ")";
        // WebView calls must run on the UI thread, so the load is posted there whatever thread
        // calls this.
        plugin.cordova.getActivity().runOnUiThread(() -> plugin.webView.loadUrl(js));
    }
}
