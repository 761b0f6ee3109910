package com.pelvador.uilibs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvador.LiveTesting;
import com.zxy.studentapp.AppRun;
import com.zxy.studentapp.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

import org.fourthline.cling.android.AndroidUpnpService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;
import stubs.server.LiveServer;
import stubs.server.MediaServer;

/**
 * The live screens as the H5 page reaches them: the app and MainActivity start, the page calls
 * AndUtilPlugin's pelvadorBusiness with the webinar's JSON, and the screen that call starts is
 * started too. LiveServer stands for the pelvador servers, BackendServer for the app's own.
 */
public class LiveScreens {
    public LiveServer live;
    public MediaServer media;
    public BackendServer backend;
    public AppRun.Servers servers;
    /** The UPnP service the watch screen binds, with its renderer registry. */
    public AndroidUpnpService upnp;
    public MainActivity main;


    /**
     * Servers(0, 0, 0) provides the stub servers. The camera and mic permissions are granted
     * before any screen opens so that consent flows can reach publishing. A test that needs a
     * failure denies one again afterwards.
     */
    public LiveScreens start() throws Exception {
        servers = new AppRun.Servers(0, 0, 0);
        backend = servers.backend;
        live = servers.live;
        media = servers.media;
        upnp = servers.upnp;
        main = AppRun.start(null).get();
        android.app.Application app = main.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // msg() logs in as "ann" with "pw", so this account must exist before any launch.
        live.addAccount("ann", "pw", "Ann");
        return this;
    }

    /**
     * PelvadorSDK.user is static and would otherwise carry a logged-in user into the next test.
     */
    public void stop() {
        com.pelvador.business.PelvadorSDK.user = null;
        live.stop();
        media.stop();
        backend.stop();
    }

    /** The page's JSON: webinar, share info (score args point at BackendServer) and detail fields. */
    public JSONObject msg(String webinarId, int status, boolean needMobilePublish) throws Exception {
        // The entries are read by position. The first three stay empty, the fourth carries the
        // collect arguments and the fifth the score arguments. A five-entry array of empty objects
        // therefore gives an empty score config.
        JSONArray share = new JSONArray().put(new JSONObject()).put(new JSONObject()).put(new JSONObject())
                .put(new JSONObject().put("collectUrl", backend.url() + "/collect").put("businessId", "b-" + webinarId))
                .put(new JSONObject().put("type", 3).put("id", "b-" + webinarId).put("getScoreUrl", backend.url() + "/score")
                        .put("postScoreUrl", backend.url() + "/score"));
        return new JSONObject().put("webinarId", webinarId).put("key", "").put("loginName", "ann").put("password", "pw")
                .put("status", status).put("needMobilePublish", needMobilePublish).put("shareInfo", share.toString())
                .put("id", "b-" + webinarId).put("subject", "Lesson " + webinarId).put("collectUrl", backend.url() + "/collect")
                .put("startTime", 1700000000000L);
    }

    /** Calls pelvadorBusiness as cordova.exec does and starts the screen it opened (null if none or another). */
    public <T extends Activity> ActivityController<T> open(JSONObject msg, Class<T> type) throws Exception {
        Intent started = launch(msg);
        // Comparing class names makes open() return null instead of building the wrong screen from
        // another screen's Intent.
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) return null;
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Calls pelvadorBusiness and returns the Intent of the screen it opened (null if none). */
    public Intent launch(JSONObject msg) throws Exception {
        CordovaPlugin plugin = AppRun.appView(main).getPluginManager().getPlugin("AndUtilPlugin");
        // The page's callback is not under test, so its results are dropped.
        plugin.execute("pelvadorBusiness", new CordovaArgs(new JSONArray().put(msg.toString())), new CallbackContext("t", AppRun.appView(main)) {
            @Override
            public void sendPluginResult(PluginResult result) {
            }
        });
        // Only these cases start a screen, and the start can come later. The wait ends on the
        // screen's start or on a toast, so a failed launch does not hang. Status 1 without phone
        // publishing opens nothing, so waiting there would never end.
        if (msg.optInt("status") > 1 || msg.optBoolean("needMobilePublish")) {
            LiveTesting.await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        }
        // getNextStartedActivity consumes the Intent, while peek in the wait does not. Each launch
        // therefore returns only the screen it started.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** A host's room event on the webinar's room, as the console sends it. */
    public void host(String webinarId, String type, String data) throws Exception {
        servers.host(webinarId, type, data);
    }
}
