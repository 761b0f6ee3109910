/*
 * Checks how the face plugin's "register" and "login" actions behave with and without camera and
 * storage permissions, calling the plugin's execute as the web page would. Each exec builds a
 * fresh MainActivity under Robolectric and takes the plugin from the activity's web view. The
 * callback records every result string, and the main looper is idled so that screen starts and
 * permission requests have taken place before the test reads them. nextScreen then pulls the next
 * started screen, skipping intents that name no component.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.facedetect.Constants;
import com.zxy.studentapp.business.facedetect.FaceDetectImplActivity;
import com.zxy.studentapp.business.facedetect.FaceLivenessImplActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives the FaceDetectPlugin as the H5 page does (cordova.exec), like AppRun. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectPluginTest {
    /**
     * Shared by every exec in a test, so the empty-list checks cover all actions called so far,
     * not just the latest one.
     */
    private final List<String> results = new ArrayList<>();

    private MainActivity main;
    private BasePlugin plugin;

    /**
     * Each call builds a new MainActivity and plugin and overwrites main and plugin, so nextScreen
     * and onActivityResult act on the latest pair.
     */
    private void exec(String action) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is not public on CordovaActivity, so it is read by reflection to reach the web
        // view's plugin manager.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) appView.get(main);
        plugin = (BasePlugin) webView.getPluginManager().getPlugin("FaceDetectPlugin");
        // assertTrue needs execute to return true, which in Cordova means the action name was
        // accepted.
        assertTrue(plugin.execute(action, new CordovaArgs(new JSONArray()), new CallbackContext("FaceDetectPlugin", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result.getStrMessage());
            }
        }));
        // Runs the main-thread work the action posted, so any screen start or permission request
        // is already recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen MainActivity started, skipping the permission dialog's intents. */
    private ShadowActivity.IntentForResult nextScreen() {
        // Intents with no component, such as the permission dialog's, are skipped; null means
        // nothing further was started.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && started.intent.getComponent() == null);
        return started;
    }

    @Test
    public void withPermissionsTheLivenessScreenEndsOnTheRefusedLicenceAndJsGetsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both actions must open the same liveness screen with the same request code.
        for (String action : new String[]{"register", "login"}) {
            exec(action);
            ShadowActivity.IntentForResult started = nextScreen();
            assertEquals(FaceLivenessImplActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(Constants.LIVE_REQUEST, started.requestCode);

            // Built from the started intent itself, so the screen gets the same extras; it
            // finishes during setup with RESULT_CANCELED.
            Activity liveness = Robolectric.buildActivity(FaceLivenessImplActivity.class, started.intent).setup().get();
            assertTrue(liveness.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(liveness).getResultCode());
            // Feeds the cancelled result back to the plugin as the page's flow would; results
            // stays empty, so a cancel sends JS nothing.
            plugin.onActivityResult(started.requestCode, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
            assertEquals(new ArrayList<String>(), results);
        }
        // The detect-only screen ends on the same refusal.
        Activity detect = Robolectric.buildActivity(FaceDetectImplActivity.class).setup().get();
        assertTrue(detect.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detect).getResultCode());
    }

    @Test
    public void withoutPermissionsTheyAreAskedAndNothingStarts() throws Exception {
        exec("register");
        // With no permissions granted, the first request asks only for the two storage
        // permissions; camera is not asked yet.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Only the permission dialog was started, so no face screen opened.
        assertNull(nextScreen());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        exec("login");
        // Once storage is granted, the next action asks for camera alone.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNull(nextScreen());
        assertEquals(new ArrayList<String>(), results);
    }
}
