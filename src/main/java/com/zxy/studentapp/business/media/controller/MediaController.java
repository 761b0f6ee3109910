/*
 * Entry point from the Cordova plugin for picking, recording and uploading media. A JS call
 * arrives at initUi or openShortVideo, and parseDetail folds its JSON arguments into a
 * DispatcherDetailBean. The bean's flags then choose which BaseBusinessController subclass becomes
 * businessController and is displayed. Later, onActivityResult and handleDispatch forward to that
 * same controller, and sendMsgToJs answers through the CallbackContext of the latest call, so each
 * new request replaces both the controller and the callback.
 */
package com.zxy.studentapp.business.media.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.impl.BusinessControllerImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

public class MediaController {

    /**
     * Replaced on every accepted request and null until the first one, so onActivityResult and
     * handleDispatch need an earlier initUi or openShortVideo.
     */
    private BusinessControllerImpl businessController;
    public BasePlugin cordovaPlugin;
    private CordovaInterface cordovaInterface;


    public MediaController(BasePlugin cordovaPlugin, CordovaInterface cordova) {
        this.cordovaPlugin = cordovaPlugin;
        this.cordovaInterface = cordova;

        // Observable.create runs its lambda when subscribe is called here, so taskEmitter is set
        // before the constructor returns. throttleFirst passes one request and drops every other
        // for the next 2000 ms: calls at 0, 1500 and 2100 ms give two popups, for 0 and 2100.
        Observable.create((ObservableOnSubscribe<CordovaArgs>) e -> taskEmitter = e)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(cordovaArgs -> uiConsumer(cordovaArgs));
    }

    public void initUi(CordovaArgs cordovaArgs, CallbackContext cc) {
        // The callback is replaced even when the throttle then drops these arguments, so replies
        // go to the newest caller.
        callback = cc;
        taskEmitter.onNext(cordovaArgs);
    }

    private void uiConsumer(CordovaArgs cordovaArgs) {
        // Without camera or storage permission it returns with no controller built and no message
        // to JS.
        if (!PhoneUtils.checkCameraPermission(cordovaPlugin.cordova.getActivity())
                || !PhoneUtils.checkSDPermission(cordovaPlugin.cordova.getActivity())) return;
        DispatcherDetailBean detailBean = parseDetail(cordovaArgs);
        // The checks run in a fixed order: a file entry wins, then a non-empty video url, then
        // byCamera, otherwise plain picture choice. Arguments with a video url and a photo entry
        // with byCamera true give PictureAndVideoBusiness.
        if (detailBean.isWithFile()) {
            businessController = new WithFileBusiness(cordovaPlugin, this, detailBean);
        } else if (!TextUtils.isEmpty(detailBean.getUploadVideo())) {
            businessController = new PictureAndVideoBusiness(cordovaPlugin, this, detailBean);
        } else if (detailBean.isByCamera()) {
            businessController = new OnlyCameraBusiness(cordovaPlugin, this, detailBean);
        } else {
            businessController = new PicturenBusiness(cordovaPlugin, this, detailBean);
        }
        businessController.display();
    }

    /**
     * 直接拍短视频
     */
    public void openShortVideo(CordovaArgs cordovaArgs, CallbackContext cc) {
        // Not throttled, unlike initUi, and the callback is stored before the permission check.
        this.callback = cc;
        if (!PhoneUtils.checkCameraPermission(cordovaPlugin.cordova.getActivity())
                || !PhoneUtils.checkSDPermission(cordovaPlugin.cordova.getActivity())) return;
        DispatcherDetailBean detailBean = parseDetail(cordovaArgs);
        // Forced to true so ShortVideoDispatcher starts the recorder even when no video entry with
        // a non-zero num was passed.
        detailBean.setWithShortVideo(true);
        businessController = new ShortVideoBusiness(cordovaPlugin, this, detailBean);
        businessController.display();
    }

    private ObservableEmitter<CordovaArgs> taskEmitter;

    /**
     * 解析cordova传过来的参数
     */
    private DispatcherDetailBean parseDetail(CordovaArgs cordovaArgs) {
        DispatcherDetailBean detailBean = new DispatcherDetailBean();
        for (int i = 0; !cordovaArgs.isNull(i); i++) {
            JSONObject jo = cordovaArgs.optJSONObject(i);
            String cordovaType = jo.optString("type");
            detailBean.setScreenSwitch(jo.optBoolean("screenSwitch"));
            if ("photo".equals(cordovaType)) {
                detailBean.setPicNum(jo.optInt("num"));
                detailBean.setByCamera(jo.optBoolean("byCamera"));
                detailBean.setPicUrl(jo.optString("url"));
                detailBean.setTakePicOption(jo.optString("recordVideoOption"));
            } else if ("video".equals(cordovaType)) {
                detailBean.setWithShortVideo(jo.optInt("num") != 0);
                detailBean.setNeedVideo(jo.optInt("num") != 0);
                detailBean.setVideoUrl(jo.optString("url"));
                detailBean.setUploadVideo(jo.optString("url"));
                detailBean.setLongVideo(jo.optBoolean("isLong"));
                detailBean.setRecordVideoOption(jo.optString("recordVideoOption"));
            } else if ("file".equals(cordovaType)) {
                detailBean.setWithFile(true);
                detailBean.setFileUrl(jo.optString("url"));
                detailBean.setKeyfileUrl(jo.optString("keyurl"));
            }
        }
        return detailBean;
    }

    private CallbackContext callback;

    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Cancelled results and results without an Intent are dropped, so no upload starts and JS
        // hears nothing from here.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            businessController.upload(requestCode, intent);
        }
    }

    /**
     * 向JS发送消息
     */
    public void sendMsgToJs(String message) {
        // Uses the callback from the latest initUi or openShortVideo.
        cordovaPlugin.sendMessageToJSBySelfCallback(message, callback);
    }

    /**
     * 按请求码分发业务
     */
    public void handleDispatch(int requestCode) {
        businessController.dispatchBusiness(requestCode);
    }
}
