/*
 * Hosts the Cordova WebView that runs the app's web content. onCreate may send the task to the
 * background, then asks HotLoadManager for the address to open. Its callback loads the watermark,
 * loads that address, registers broadcast receivers and exposes PayPlugin to page JavaScript as
 * "PayPlugin". Receivers registered with this activity are removed in onDestroy. A broadcast flag
 * then decides whether key presses also go to the volume handling.
 */
package com.zxy.studentapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.HotLoadManager;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.paylib.pay.PayPlugin;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    /**
     * Set from the "com.qnrtc.publish" broadcast and false until one arrives; while true,
     * onKeyDown also hands keys to PhoneUtils.keyVolumeOption.
     */
    private boolean isQnPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A launch with the extra cdvStartInBackground set to true moves the task behind
                // other apps instead of showing it.
                if (bundle.getBoolean("cdvStartInBackground", false)) {
                    moveTaskToBack(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the page still loads even when reading the extras throws;
            // launchUrl is passed in, and the callback's url is the one actually loaded.
            HotLoadManager.getInstance().load(this, url -> {
                loadWaterMask();
                loadUrl(url);//启动App
                initController();
                //直播用户调整contentview高度
                ResizeContentViewListener.getInstance(MainActivity.this).init();
                // The engine view gets a fixed id here, and the line below casts it to
                // android.webkit.WebView, so this needs the system WebView engine.
                appView.getEngine().getView().setId(R.id.webview_id);
                ((WebView) appView.getEngine().getView()).addJavascriptInterface(new PayPlugin(MainActivity.this), "PayPlugin");
            }, launchUrl);
        }
    }

    private void loadWaterMask() {
        // The database read runs on a pool thread, and the watermark is initialized only when a
        // cached entry exists.
        ZXYThreadPools.getInstance().submit(() -> {
            WaterMaskCacheBean cacheBean = new WaterMaskCacheDao().get();
            if (cacheBean != null) {
                WaterMask.getInsatance().init(cacheBean.getValue(), cacheBean.getHosturl(), MainActivity.this);
            }
        });
    }

    private void initController() {
        // The session-continue interval is set to 1000 ms.
        MobclickAgent.setSessionContinueMillis(1000);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);

        // The message text is placed unquoted into the script, so it must already be a JavaScript
        // value; for example, func "onPay" and msg {"ok":1} run javascript:window.onPay({"ok":1}).
        BroadcastReciverManager.getInstance().register("com.js.callback", this, (context, intent) -> {
            String message = intent.getStringExtra("js_msg");
            String function = intent.getStringExtra("js_func");
            appView.loadUrl("javascript:window." + function + "(" + message + ")");
        });
        BroadcastReciverManager.getInstance().register("com.qnrtc.publish", this, (context, intent) -> {
            isQnPlayer = intent.getBooleanExtra("qnrtc", false);
        });
        PhoneUtils.getRootStatus(this);
        PhoneUtils.immersive(this);
        FileEncryptUtils.encryptThread(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the downloader and removes every receiver registered with this activity in
        // initController.
        ApkDownloader.getInstance().release();
        BroadcastReciverManager.getInstance().unregisterAll(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait restores the normal content height; landscape leaves it
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResizeContentViewListener.getInstance(this).normalHeight();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isQnPlayer) {
            PhoneUtils.keyVolumeOption(this, keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the install screen returns, setup is started again whatever the result code.
        if (requestCode == RequestCodeConstants.INSTALL_CODE) {
            ApkDownloader.getInstance().startSetup(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Records the low-memory event in LightCache under the key "memory".
        LightCache.getInstance(getApplicationContext()).set("memory", "onLowMemory");
    }
}
