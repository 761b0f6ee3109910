/*
 * Defines what a live-streaming back end offers the Cordova plugin: actions that take positional
 * CordovaArgs and a CallbackContext, plus Android lifecycle hooks for configuration change, pause,
 * resume and destroy.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public interface LiveConInter {
    //初始化gensee
    void initialize(CordovaInterface cordova, CordovaWebView webView);
    void hideDoc(CordovaArgs args, CallbackContext callbackContext);
    //启动第三方播放器播放视频
    void vod(CordovaArgs args, CallbackContext callbackContext);
    void toast(CordovaArgs args, CallbackContext callbackContext);
    //退出直播
    void leaveLive(CordovaArgs args, CallbackContext callbackContext);
    /**
     * GenseeMiddleBusiness passes the whole argument list of startLive on as JSON text, while its
     * other actions read fixed positions.
     */
    void startLive(CordovaArgs args, CallbackContext callbackContext);
    //获取收藏的信息列表
    void getCollect(CordovaArgs args, CallbackContext callbackContext);
    void chatLive(CordovaArgs args, CallbackContext callbackContext);
    void qaLive(CordovaArgs args, CallbackContext callbackContext);
    void onConfigurationChanged(Configuration newConfig) ;

    void onDestroy();

    /**
     * The boolean is passed straight through to the implementation unchanged.
     */
    void onPause(boolean multitasking);
    void onResume(boolean multitasking);

}
