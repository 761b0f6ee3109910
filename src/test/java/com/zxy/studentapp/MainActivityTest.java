/*
 * Starts MainActivity under Robolectric through AppRun.start, which returns its
 * ActivityController, and checks three paths. The first is the launch URL, plus a watermark
 * restored from the cached row. The second is local broadcasts reaching the WebView as JavaScript
 * and switching volume-key handling on. The third is the ShareUtils plugin answering getIntent
 * with the deep link's query, then pushing each later intent to the same callback.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsLaunchUrlAndRestoresCachedWatermark() throws Exception {
        // The row is saved before the activity starts so that start has something to restore. The
        // asserts expect opacityText "60" to come out as 0.4, which matches 1 − 60/100.
        new WaterMaskCacheDao().save("{\"fileBookImag\":{\"open\":true,\"type\":\"0\",\"text\":\"张三 1001\",\"opacityText\":\"60\"}}", "http://127.0.0.1:1");
        MainActivity main = AppRun.start(null).get();
        assertEquals("file:///android_asset/www/index.html", AppRun.appView(main).getUrl());
        // The restore may finish after start returns, so this polls every 20 ms for up to 5 s. On
        // timeout the loop just ends, and the assert below fails on the empty text.
        long until = System.currentTimeMillis() + 5000;
        while (WaterMask.getInsatance().provideText().isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20);
        assertEquals("张三 1001", WaterMask.getInsatance().provideText());
        assertEquals(0.4f, WaterMask.getInsatance().provideOpacity(), 0.001f);
    }

    @Test
    public void broadcastsReachWebViewAndVolumeKeys() throws Exception {
        MainActivity main = AppRun.start(null).get();
        // The expected URL is javascript:window.<js_func>(<js_msg>), so js_msg is pasted in as a
        // JavaScript literal and carries its own quotes ('hi').
        Intent js = new Intent("com.js.callback").putExtra("js_func", "onNative").putExtra("js_msg", "'hi'");
        main.sendBroadcast(js);
        // Idling the main looper delivers the queued broadcast before the WebView is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) AppRun.appView(main).getView();
        assertEquals("javascript:window.onNative('hi')", Shadows.shadowOf(webView).getLastLoadedUrl());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 1 so that a raise is visible in the final assert.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        int before = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("volume keys are left alone before com.qnrtc.publish", before, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // Only after com.qnrtc.publish with qnrtc=true is the same key expected to raise the
        // voice-call stream.
        main.sendBroadcast(new Intent("com.qnrtc.publish").putExtra("qnrtc", true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) > before);
    }

    @Test
    public void deepLinkAnswersGetIntentAndPushesNewIntents() throws Exception {
        ActivityController<MainActivity> controller = AppRun.start("zxystudent://open?id=7&type=course");
        MainActivity main = controller.get();
        CordovaWebView webView = AppRun.appView(main);
        List<String> results = new ArrayList<>();
        // Each result's message is recorded in order: index 0 is the getIntent answer and index 1
        // the pushed intent.
        CallbackContext callback = new CallbackContext("deeplink", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result.getStrMessage());
            }
        };
        webView.getPluginManager().getPlugin("ShareUtils").execute("getIntent", new CordovaArgs(new JSONArray()), callback);
        // The query id=7&type=course comes back as a JSON object whose values are all strings.
        assertEquals("{\"id\":\"7\",\"type\":\"course\"}", results.get(0));
        // No second execute call is made, so results.get(1) shows that the plugin kept the
        // callback from getIntent and pushed the new intent to it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zxystudent://open?id=9&type=live")));
        assertEquals("{\"id\":\"9\",\"type\":\"live\"}", results.get(1));
    }
}
