/*
 * Tests the PictureUtils Cordova plugin end to end under Robolectric, against a local backend
 * server and a fake media gallery of three pictures. Each test sends an action through the plugin
 * manager of MainActivity's Cordova web view and collects every plugin result as a string in a
 * shared list. It then walks the image selector the plugin starts, hands the selector's result
 * back to MainActivity to trigger the upload, and pumps the main looper until the expected number
 * of results has arrived.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.yongchun.library.view.ImageSelectorActivityTest;
import com.zxy.studentapp.MainActivity;

import stubs.server.BackendServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Drives the PictureUtils plugin as the H5 page does (cordova.exec), like AppRun. */
@RunWith(RobolectricTestRunner.class)
public class PictureUtilsTest {
    private BackendServer backend;
    private MainActivity main;
    private CordovaWebView webView;
    /**
     * Upload answers can arrive while awaitResults is polling the size, so the list is
     * synchronized.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Absolute paths of a.png, b.png and c.png in put order, so index 1 is b.png.
     */
    private List<String> gallery;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0).start();
        // The gallery must be registered before MainActivity is built, because the selector the
        // plugin opens queries it.
        gallery = ImageSelectorActivityTest.Gallery.put("DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/c.png");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is read through reflection with access checks turned off; its web view gives the
        // plugin manager and serves as the callback's target.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(main);
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test starts a fresh one with empty uploads.
        backend.stop();
    }

    /**
     * Sends an action with a JSON argument string and records each result's string message. The
     * true return only means the plugin accepted the action. Idling the main looper afterwards
     * runs whatever the plugin posted, such as a toast or an activity start, before the test
     * inspects it.
     */
    private void exec(String action, String args) throws Exception {
        CallbackContext callback = new CallbackContext("PictureUtils", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Every result must keep the callback, since one call sends several results, for
                // example "1" and then the server answers; a result that closes the callback fails
                // the test here.
                assertTrue(result.getKeepCallback());
                results.add(result.getStrMessage());
            }
        };
        assertTrue(webView.getPluginManager().getPlugin("PictureUtils").execute(action, new CordovaArgs(new JSONArray(args)), callback));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitResults(int count) throws InterruptedException {
        // Polls at most 500 rounds of about 10 ms (roughly five seconds), idling the looper each
        // round, and stops early once enough results have arrived.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The count must match exactly, so an extra result fails too; the collected results appear
        // in the failure message.
        assertEquals(results.toString(), count, results.size());
    }

    private void grantCamera() {
        // Grants only CAMERA; in the photoMultiple tests that is enough for the plugin to open the
        // selector at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The next image selector MainActivity started, skipping the permission dialog's intents. */
    private ShadowActivity.IntentForResult nextSelector() {
        ShadowActivity.IntentForResult started;
        do {
            // Permission requests show up as started intents with no component, so they are
            // skipped; null means no selector was started.
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && started.intent.getComponent() == null);
        return started;
    }

    /** The selector the plugin started, with what the user picked handed back to MainActivity. */
    private ShadowActivity.IntentForResult pickInSelector(int... positions) throws Exception {
        ShadowActivity.IntentForResult started = nextSelector();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // Builds a real selector from the plugin's intent and waits for four items: the camera
        // tile plus three pictures, newest first.
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
        RecyclerView grid = ImageSelectorActivityTest.awaitGrid(selector, 4);
        for (int position : positions) ImageSelectorActivityTest.click(grid, position);
        // Single mode finishes on the tap, so the done button is pressed only when the selector is
        // still open.
        if (!selector.isFinishing()) selector.findViewById(com.yongchun.library.R.id.done_text).performClick();
        // Handing the selector's result code and intent to MainActivity is what reaches the plugin
        // and starts the upload.
        shadowOf(main).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return started;
    }

    @Test
    public void photoMultipleUploadsThePickedPicturesAndSendsTheServerAnswers() throws Exception {
        grantCamera();
        exec("photoMultiple", "[\"" + backend.url() + "/upload\", 3]");
        // Position 0 is the camera tile and the pictures follow newest first (c, b, a), so 2 is b
        // and 3 is a.
        ShadowActivity.IntentForResult started = pickInSelector(2, 3);  // b, then a
        assertEquals(0x0042, started.requestCode);
        assertEquals(3, started.intent.getIntExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_NUM, 0));
        assertEquals(ImageSelectorActivity.MODE_MULTIPLE, started.intent.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, 0));

        // The first result is "1", the second a JSON array of the server's answers in pick order:
        // b gets id 1, a gets id 2.
        awaitResults(2);
        assertEquals("1", results.get(0));
        String answer1 = "{\"code\":200,\"id\":\"1\",\"name\":\"b.png\",\"url\":\"" + backend.url() + "/upload/1\"}";
        String answer2 = "{\"code\":200,\"id\":\"2\",\"name\":\"a.png\",\"url\":\"" + backend.url() + "/upload/2\"}";
        assertEquals("[" + answer1 + ", " + answer2 + "]", results.get(1));
        BackendServer.Request upload = backend.uploads.get("1");
        assertEquals("300,300", upload.form.get("cutSize"));
        // The upload with id 1 is b.png, which is gallery index 1; the second element of the
        // "file" part holds the sent bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(gallery.get(1))), (byte[]) upload.files.get("file")[1]);
    }

    @Test
    public void photoSingalAsksForCameraThenOpensSingleModeOnTheResult() throws Exception {
        exec("photoSingal", "[\"" + backend.url() + "/upload\", 1]");
        // Without the camera grant, photoSingal asks for permissions instead of opening the
        // selector.
        assertNull(nextSelector());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A denial passed straight to the plugin opens nothing.
        webView.getPluginManager().getPlugin("PictureUtils").onRequestPermissionResult(PictureUtils.CAMERA_REQUEST_CODE,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull("a denial opens nothing", nextSelector());

        grantCamera();
        // The grant is routed through MainActivity, which passes it on to the plugin; the plugin
        // then opens the selector in single mode.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = pickInSelector(1);  // c, the newest
        assertEquals(ImageSelectorActivity.MODE_SINGLE, started.intent.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, 0));
        awaitResults(2);
        assertEquals("[{\"code\":200,\"id\":\"1\",\"name\":\"c.png\",\"url\":\"" + backend.url() + "/upload/1\"}]", results.get(1));
    }

    @Test
    public void zeroMaxOpensNothingAndAFailedUploadSendsZero() throws Exception {
        grantCamera();
        // A maximum of 0 only shows the limit toast and starts no selector.
        exec("photoMultiple", "[\"" + backend.url() + "/upload\", 0]");
        assertEquals("图片数量已达上限", ShadowToast.getTextOfLatestToast());
        assertNull(nextSelector());

        int closedPort;
        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the upload that follows cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        exec("photoMultiple", "[\"http://127.0.0.1:" + closedPort + "/upload\", 3]");
        pickInSelector(1, 2);
        awaitResults(2);
        assertEquals("1", results.get(0));
        // After a failed upload the second result is "0", and the backend records no uploads.
        assertEquals("0", results.get(1));
        assertTrue(backend.uploads.isEmpty());
    }

    @Test
    public void permissionAsksForCameraAndStorageOnly() throws Exception {
        // The permission action only requests CAMERA and WRITE_EXTERNAL_STORAGE: it starts no
        // selector and sends no result.
        exec("permission", "[]");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(nextSelector());
        assertTrue(results.isEmpty());
    }
}
