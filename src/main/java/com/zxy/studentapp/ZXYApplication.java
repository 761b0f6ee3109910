/*
 * Sets up the application process. attachBaseContext installs multidex first, and onCreate then
 * starts analytics, logging, the database, lifecycle tracking, the X5 browser core and crash
 * reporting, in that order. The live-video launcher is registered only in the main app process.
 * The stored lifecycle callback object supplies getCurrentActivity.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.log.CrashHandler;
import com.zxy.studentapp.business.ActivitLifecycleImpl;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;
import com.zxy.studentapp.business.umeng.PGCommonSDK;

import java.util.HashMap;

import org.litepal.LitePal;

/**
 * 原则：不要将耗时的操作放进应用程序的onCreate(),能懒加载的就懒加载.
 */
public class ZXYApplication extends Application {
    /**
     * Stays null until initLifeCycle runs in onCreate, so getCurrentActivity must not be called
     * before then.
     */
    private ActivitLifecycleImpl activitLifecycle;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before classes in secondary dex files are loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //umeng sdk初始化
        initUmeng();
        initLogTools();
        // LitePal is initialized before the lifecycle callbacks and the SDKs that follow.
        LitePal.initialize(this);
        initQnrtc();
        initLifeCycle();
        //去除反射限制
        PhoneUtils.closeAndroidPDialog();
        //初始化TBS环境
        initX5startup();
        //初始化bugly
        CrashReport.initCrashReport(getApplicationContext());
        //========================================不需要跨进程的sdk只在主进程中初始化===========================================
        if (PhoneUtils.isAppProcess(this)) {
            //初始化VhallSDK
            Log.d("PhoneUtils", "PelvadorSDK");
            // Gets the application context rather than this object.
            PelvadorMiddleLauncher.getInstance().register(getApplicationContext());

        }
    }

    private void initUmeng() {
        // Umeng is skipped entirely when no id is configured.
        if (!TextUtils.isEmpty(BuildConfig.UMENGID)) {
            PGCommonSDK.setLogEnabled(true);
            PGCommonSDK.init(this, BuildConfig.UMENGID, "Umeng", 1, "");
        }
    }

    private void initLogTools() {
        CrashHandler.getInstance().init(this);
        // Stetho starts only for the "debug" build type.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Stetho.initializeWithDefaults(this);
        }
    }

    private void initQnrtc() {
    }

    /**
     * 初始化腾讯浏览器
     */
    private void initX5startup() {
        // A single setting, use_speedy_classloader set to true, is passed to QbSdk.
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
    }



    /**
     * 初始化绑定监听
     */
    private void initLifeCycle(){
        // Registered in onCreate before any activity starts, so every activity's lifecycle events
        // are tracked.
        activitLifecycle = new ActivitLifecycleImpl();
        registerActivityLifecycleCallbacks(activitLifecycle);
    }

    public Activity getCurrentActivity(){
        return activitLifecycle.getCurrentActivity();
    }
}
