/*
 * Routes live-streaming calls from the Cordova plugin to a Gensee business controller that is
 * created by class name in the constructor. The controller is given a GenseeMessagerImpl so it can
 * send messages back to the JavaScript side through the same plugin. If the controller was not
 * created, each user action shows the not-supported toast and returns, and the lifecycle hooks
 * return without a message. Arguments are read by position with CordovaArgs opt accessors, so a
 * missing value becomes an empty string or false instead of throwing. No method here uses the
 * CallbackContext it receives.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;

import com.veldetra.utils.LivePlugin;
import com.alritec.commonlib.businessbridge.live.LiveGenseeBusinessInter;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.ReflectUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * Gensee平台的业务中间转接类
 */

public class GenseeMiddleBusiness implements LiveConInter {

    /**
     * The plugin's Cordova activity is used for every toast and for the vod call.
     */
    private LivePlugin mBasePlugin;
    /**
     * The same messager instance is handed to the controller's constructor.
     */
    private LiveGenseeMessagerInter liveMessager;
    private LiveGenseeBusinessInter genseeBusinessController ;
    public GenseeMiddleBusiness(LivePlugin livePlugin)
    {
        mBasePlugin = livePlugin;
        liveMessager = new GenseeMessagerImpl(livePlugin);
        // The controller class must have a constructor that takes exactly one
        // LiveGenseeMessagerInter. A null result leaves genseeBusinessController null, and every
        // method below checks for that before using it.
        Object object = ReflectUtils.newInstanceWithConstructor("com.zxy.gensee.business.live.GenseeBusinessImpl", new Class[]{LiveGenseeMessagerInter.class}, new Object[]{liveMessager});
        if(object != null)
        {
            // The cast requires the loaded class to implement LiveGenseeBusinessInter; an object
            // of any other type throws ClassCastException here.
            genseeBusinessController = (LiveGenseeBusinessInter) object;
        }
    }
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The controller is initialized with the activity from this method's own cordova argument,
        // but the toast still uses the plugin's activity.
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.initialize(cordova.getActivity());
    }

    @Override
    public void vod(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        // Arguments 0 and 1 are passed as two strings; for example, a call with only one argument
        // sends an empty string as the second.
        genseeBusinessController.vod(mBasePlugin.cordova.getActivity(),args.optString(0),args.optString(1));
    }

    @Override
    public void toast(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.toast(args.optString(0));
    }

    @Override
    public void hideDoc(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        // The flag is false when argument 0 is missing or cannot be read as a boolean.
        genseeBusinessController.hideDoc(args.optBoolean(0));
    }

    @Override
    public void leaveLive(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.leaveLive();
    }

    @Override
    public void startLive(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        // The whole argument list is passed on as its JSON text rather than as separate values.
        JSONArray desc = new JSONArray();
        // Copies arguments from index 0 until opt returns null, which happens past the end of the
        // list; for example, args ["room", 3] become the text ["room",3].
        for (int i = 0; args.opt(i) != null; i++) desc.put(args.opt(i));
        genseeBusinessController.startLive(desc.toString());
    }

    @Override
    public void chatLive(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        // Two positional strings; any that is missing is sent as an empty string.
        genseeBusinessController.chatLive(args.optString(0),args.optString(1));
    }

    @Override
    public void qaLive(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.qaLive(args.optString(0));
    }

    @Override
    public void getCollect(CordovaArgs args, CallbackContext callbackContext) {
        if (genseeBusinessController == null)
        {
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function),mBasePlugin.cordova.getActivity());
            return;
        }
        // Like hideDoc, the flag defaults to false when argument 0 is absent.
        genseeBusinessController.getCollect(args.optBoolean(0));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a controller the lifecycle hooks return silently, because a toast here would
        // appear on every rotation, pause or resume.
        if (genseeBusinessController == null)
        {
            return;
        }
        genseeBusinessController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (genseeBusinessController == null)
        {
            return;
        }
        genseeBusinessController.onDestroy();
    }

    @Override
    public void onPause(boolean isMultitaskingEnabled) {
        if (genseeBusinessController == null)
        {
            return;
        }
        genseeBusinessController.onPause(isMultitaskingEnabled);
    }

    @Override
    public void onResume(boolean isMultitaskingEnabled) {
        if (genseeBusinessController == null)
        {
            return;
        }
        genseeBusinessController.onResume(isMultitaskingEnabled);
    }
}
