/*
 * Exercises the AndUtilPlugin Cordova plugin inside a Robolectric-started MainActivity, with a
 * BackendServer started for each test and its URL stored in GlobalConstants.backendUrl. Each test
 * calls actions through call, which wraps plugin.execute in a CallbackContext whose
 * sendPluginResult appends the answer to results and then drains the main looper. Non-OK answers
 * are prefixed with "error:". Assertions then read results, window and decor-view flags,
 * GlobalConstants fields, the DAOs, the requests the backend recorded, and Robolectric shadows for
 * toasts, dialogs, broadcasts and started activities. idleUntil polls for work finished on other
 * threads, and dialog finds a shown AlertDialog by its text.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.view.share.Constants;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.AppRun;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.video.views.VideoView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.server.BackendServer;

/**
 * Drives AndUtilPlugin the way the H5 page does (cordova.exec through the plugin manager).
 */
@RunWith(RobolectricTestRunner.class)
public class AndUtilPluginTest {
    /**
     * The four runtime permissions granted together; the permission and pelvadorBusiness actions
     * are checked once before and once after grantPermissions(ALL).
     */
    static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private BackendServer backend;
    private MainActivity main;
    private AndUtilPlugin plugin;
    /**
     * Fed only by the callbacks that call creates. JUnit makes a new instance for each test
     * method, so the counts asserted on it start from zero in every test.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The backend is started and its URL assigned to GlobalConstants.backendUrl before
        // AppRun.start, so the activity is launched with the URL already pointing at this server.
        backend = new BackendServer(0).start();
        GlobalConstants.backendUrl = backend.url();
        main = AppRun.start(null).get();
        // The instance comes from the running web view's plugin manager, so actions run against
        // the same activity and Cordova setup the app uses.
        plugin = (AndUtilPlugin) AppRun.appView(main).getPluginManager().getPlugin("AndUtilPlugin");
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so this one is stopped here.
        backend.stop();
    }

    /** Calls an action as cordova.exec does; every result message lands in {@link #results}. */
    private void call(String action, Object... args) throws Exception {
        CallbackContext callback = new CallbackContext(action, AppRun.appView(main)) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // The status int is compared with Status.OK's ordinal; any other status is stored
                // as "error:" plus the message. An action that sends nothing leaves the list
                // unchanged, and several tests rely on that through its size.
                results.add(result.getStatus() == PluginResult.Status.OK.ordinal() ? result.getStrMessage() : "error:" + result.getStrMessage());
            }
        };
        // The varargs become a JSON array as the JS bridge sends them, e.g. call("orientation",
        // true, 1) passes [true,1]. execute must return true, which means the action name was
        // recognised; otherwise the assertion fails with the action as its message.
        assertTrue(action, plugin.execute(action, new CordovaArgs(new JSONArray(Arrays.asList(args))), callback));
        // Runs main-thread work the action posted before the caller asserts on its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        // Throws IndexOutOfBoundsException if no result has arrived yet.
        return results.get(results.size() - 1);
    }

    /**
     * Polls for at most 10 seconds of wall time and returns silently on timeout, so the assertion
     * that follows reports the failure.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            // advances the clock too, which delayed messages on background loopers (Picasso) wait for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to progress between idles.
            Thread.sleep(20);
        }
    }

    @Test
    public void deviceAndNetworkAnswers() throws Exception {
        // With Robolectric's default active network, netinfo answers "true" and getNetWorkState
        // "0". After the active network is set to null, they answer "false" and "1".
        call("netinfo");
        call("getNetWorkState");
        assertEquals(Arrays.asList("true", "0"), results);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call("netinfo");
        call("getNetWorkState");
        assertEquals(Arrays.asList("true", "0", "false", "1"), results);

        // Writes 1234 bytes into the download directory; sdSize must then report exactly that as
        // downloadSize.
        try (FileOutputStream out = new FileOutputStream(new File(PhoneUtils.getDownloadPath(main), "a.pdf"))) {
            out.write(new byte[1234]);
        }
        call("sdSize");
        assertEquals(1234, new JSONObject(last()).getLong("downloadSize"));

        call("getStatusHeight");
        // getStatusHeight answers in dp: the pixel height divided by density, then rounded. For
        // example, 72 px at density 3.0 gives "24".
        int px = PhoneUtils.getStatusBarHeight(main);
        assertEquals(String.valueOf(Math.round(px / main.getResources().getDisplayMetrics().density)), last());

        call("judgeOrientation");
        assertEquals("0", last());
        // The +land qualifier switches the configuration to landscape, and judgeOrientation then
        // answers "1" instead of "0".
        RuntimeEnvironment.setQualifiers("+land");
        call("judgeOrientation");
        assertEquals("1", last());

        call("getCurrentRunningForeground");
        // The answer arrives later, so the test waits for the ninth entry: two netinfo, two
        // getNetWorkState, sdSize, getStatusHeight, two judgeOrientation, then this one.
        idleUntil(() -> results.size() == 9);
        assertEquals("0", last());

        call("permission");
        // Without the permissions, the action sends no result; once all of ALL are granted, it
        // adds exactly one.
        assertEquals("no success without the permissions", 9, results.size());
        shadowOf(main.getApplication()).grantPermissions(ALL);
        call("permission");
        assertEquals("success once all are granted", 10, results.size());
    }

    @Test
    public void screenAndWindowSettings() throws Exception {
        // "en" maps to Locale.ENGLISH and "zh" to Locale.SIMPLIFIED_CHINESE as the first locale of
        // the resources' configuration.
        call("setLanguage", "en");
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().getLocales().get(0));
        call("setLanguage", "zh");
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().getLocales().get(0));

        // fullScreen toggles FLAG_FULLSCREEN and enablePrevent toggles FLAG_SECURE on the window
        // attributes, each by a boolean argument.
        call("fullScreen", true);
        assertTrue(hasFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        call("fullScreen", false);
        assertFalse(hasFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));

        call("enablePrevent", true);
        assertTrue(hasFlag(WindowManager.LayoutParams.FLAG_SECURE));
        call("enablePrevent", false);
        assertFalse(hasFlag(WindowManager.LayoutParams.FLAG_SECURE));

        View decor = main.getWindow().getDecorView();
        // statusBarShowsHide 0 sets SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN on the decor view and 1
        // clears it; statusbartext true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        call("statusBarShowsHide", 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        call("statusBarShowsHide", 1);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        call("statusbartext", true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        call("inputState", "pan");
        // Only the adjust bits are compared, masked with SOFT_INPUT_MASK_ADJUST, because
        // softInputMode also carries state bits.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, main.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        call("resize");
        // None of the actions in this test sends a plugin result, resize included, so results is
        // still empty.
        assertTrue(results.isEmpty());
    }

    private boolean hasFlag(int flag) {
        // True when any bit of flag is set in the window's current layout flags.
        return (main.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void popWindowShowsLabelsInPlaceAndAnswersTheChosenButton() throws Exception {
        // Arguments are title, confirm label and cancel label, in that order; the popup checked is
        // the latest PopupWindow Robolectric recorded.
        call("popWindow", "离开直播？", "离开", "留下");
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("离开直播？", ((TextView) content.findViewById(R.id.tip_title)).getText().toString());
        TextView confirm = content.findViewById(R.id.tip_confirm);
        assertEquals("离开", confirm.getText().toString());
        assertEquals("留下", ((TextView) content.findViewById(R.id.tip_cancel)).getText().toString());
        // A click on the confirm view answers "confirm".
        confirm.performClick();
        assertEquals(Arrays.asList("confirm"), results);
    }

    @Test
    public void transColorSetsThemeColoursAndFallsBackOnBadJson() throws Exception {
        // Each colour string is parsed to ARGB, so "#ff0000" becomes 0xffff0000. themeColor fills
        // both scanner colours, and the nav keys fill background, icon and text colours.
        call("transColor", "{\"themeColor\":\"#ff0000\",\"navBg\":\"#00ff00\",\"navIcon\":\"#0000ff\",\"navFont\":\"#123456\"}");
        assertEquals(0xffff0000, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(0xffff0000, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
        assertEquals(0xff00ff00, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff0000ff, GlobalConstants.DEFAULT_IMG_COLOR);
        assertEquals(0xff123456, GlobalConstants.DEFAULT_TEXT_COLOR);
        // Without the nav keys, every colour returns to its default, even the scanner colour given
        // in themeColor. The object is rejected as a whole rather than merged key by key.
        call("transColor", "{\"themeColor\":\"#ff0000\"}");
        assertEquals(0xff43d2ad, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(0xffffffff, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff000000, GlobalConstants.DEFAULT_IMG_COLOR);
        assertEquals(0xff000000, GlobalConstants.DEFAULT_TEXT_COLOR);
    }

    @Test
    public void orientationTypes() throws Exception {
        // Type 1 gives landscape and type 2 reverse landscape; type 3 leaves the requested
        // orientation unchanged, and false with type 1 gives portrait.
        call("orientation", true, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        call("orientation", true, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());
        call("orientation", true, 3);
        assertEquals("an unknown type keeps the orientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());
        call("orientation", false, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // The type argument is absent, so reading it fails and the orientation stays portrait.
        call("orientation", true);
        assertEquals("a missing type is a JSON error and changes nothing", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void portraitConfigurationTellsJs() throws Exception {
        // netinfo first gives the plugin a callback from call. Then only the portrait change adds
        // "por" to results; the landscape change adds nothing.
        call("netinfo");
        Configuration portrait = new Configuration(main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        plugin.onConfigurationChanged(portrait);
        portrait.orientation = Configuration.ORIENTATION_LANDSCAPE;
        plugin.onConfigurationChanged(portrait);
        assertEquals(Arrays.asList("true", "por"), results);
    }

    @Test
    public void setTokenKeepsWhatFollowsTheFirstEquals() throws Exception {
        // Only the text after the first '=' is kept, so "token=ab=cd" becomes "ab=cd", while a
        // value without '=' is stored whole. The second argument becomes h5Version.
        call("setToken", "token=ab=cd", "2.1.0");
        assertEquals("ab=cd", GlobalConstants.token);
        assertEquals("2.1.0", GlobalConstants.h5Version);
        call("setToken", "plain", "2.1.1");
        assertEquals("plain", GlobalConstants.token);
    }

    @Test
    public void setBackendUrlReportsStoredDownloads() throws Exception {
        UploadDownloadInfoDao dao = new UploadDownloadInfoDao(main);
        try (FileOutputStream out = new FileOutputStream(new File(PhoneUtils.getDownloadPath(main), "lesson.pdf"))) {
            out.write(new byte[2048]);
        }
        // as at the app's start: the download is encrypted and recorded with its size
        FileEncryptUtils.encryptThread(main);
        idleUntil(() -> !dao.getAll().isEmpty());
        // setBackendUrl sends each stored row to the backend with fileName and fileSize, then
        // deletes it. The wait ends only when both the report and the deletion have happened.
        call("setBackendUrl", backend.url());
        idleUntil(() -> !backend.downloadInfos.isEmpty() && dao.getAll().isEmpty());
        assertEquals("lesson.pdf", backend.downloadInfos.get(0).get("fileName"));
        assertEquals("2048", backend.downloadInfos.get(0).get("fileSize"));
        assertTrue("reported rows are deleted", dao.getAll().isEmpty());
    }

    @Test
    public void setWaterMaskHoldsItAndCachesIt() throws Exception {
        backend.files.put("wm.png", png());
        // Type "1" selects an image watermark loaded from file under the host URL. opacityImg "70"
        // yields provideOpacity 0.3, and 30 is later passed to imgCallBack. Influence limits it to
        // the /course route.
        String value = "{\"influence\":[\"/course\"],\"fileBookImag\":{\"open\":true,\"type\":\"1\",\"file\":\"wm.png\",\"opacityImg\":\"70\",\"text\":\"李四\"}}";
        call("setWaterMask", value, backend.url() + "/files");
        // Picasso holds its Target weakly: the load must survive a collection
        System.gc();
        // The raw JSON value and the host URL are cached together as one row.
        WaterMaskCacheBean row = new WaterMaskCacheDao().get();
        assertEquals(value, row.getValue());
        assertEquals(backend.url() + "/files", row.getHosturl());
        assertEquals("李四", WaterMask.getInsatance().provideText());
        assertEquals(0.3f, WaterMask.getInsatance().provideOpacity(), 0.001f);
        // The image arrives asynchronously; after it is stored, provideFileUrl holds more than 40
        // characters of image data rather than a short path.
        idleUntil(() -> !WaterMask.getInsatance().provideFileUrl().isEmpty());
        assertTrue("the image from hostUrl is kept as base64", WaterMask.getInsatance().provideFileUrl().length() > 40);

        List<Float> shown = new ArrayList<>();
        IWaterMask listener = new IWaterMask() {
            public void danmuCallBack(String danmuText, String marqueeText, boolean danmuflag, boolean marqueeflag) {
            }

            public void textCallBack(String text, float alpha) {
            }

            public void imgCallBack(android.graphics.Bitmap bitmap, float alpha) {
                shown.add(alpha);
            }
        };
        // On /home, outside the influence list, docDisplayOrNot calls no image callback; on
        // /course it calls imgCallBack once, with alpha 30.
        call("setWaterMaskPath", "/home");
        WaterMask.getInsatance().docDisplayOrNot(listener);
        call("setWaterMaskPath", "/course");
        WaterMask.getInsatance().docDisplayOrNot(listener);
        assertEquals("only the influenced route shows it", Arrays.asList(30f), shown);
    }

    static byte[] png() {
        // A 4x4 opaque red bitmap compressed to PNG bytes; it serves as the backend's watermark
        // file and as the photo to save.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void savePhotoToDICMCopiesAndScans() throws Exception {
        File photo = new File(main.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        call("savePhotoToDICM", "file://" + photo.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals(photo.length(), saved[0].length());
        // The scan request is the last broadcast the application sent.
        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(shadowOf(main.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(main.getString(com.zxy.studentapp.R.string.save_photo_suc), ShadowToast.getTextOfLatestToast());

        // A missing source file produces the save_photo_empty toast instead.
        call("savePhotoToDICM", "file:///nowhere/none.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(com.zxy.studentapp.R.string.save_photo_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkDownloaderDownloadsThenAsksToInstall() throws Exception {
        byte[] apk = "PK-apk-bytes".getBytes();
        backend.files.put("student.apk", apk);
        // Off Wi-Fi, the apk_not_wifi_tip dialog comes first, and the download starts only after
        // its positive button is clicked.
        call("apkDownloader", backend.url() + "/files/student.apk");
        AlertDialog confirm = dialog(main.getString(R.string.apk_not_wifi_tip));
        assertNotNull("off wifi it asks first", confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File file = new File(PhoneUtils.getDownloadPath(main), "student.apk");
        // The APK is saved in the download directory under its URL's last segment. Because
        // installs are not yet allowed, ACTION_MANAGE_UNKNOWN_APP_SOURCES is started, and the test
        // waits for that.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(apk.length, file.length());
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());

        // Once installs are allowed, returning from the settings screen starts an ACTION_VIEW with
        // the APK MIME type.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(ask, 0, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void versionDownloadOpensChooserOnlyWithABrowser() throws Exception {
        // With no activity resolving a browsable http intent, versionDownload starts nothing.
        call("versionDownload", "http://127.0.0.1/app.apk");
        assertNull(shadowOf(main).getNextStartedActivity());
        // Registers a browser for ACTION_VIEW on http with the DEFAULT and BROWSABLE categories.
        // After that, the action opens a chooser wrapping an ACTION_VIEW of the given URL.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        browse.addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browse, browser);
        call("versionDownload", "http://127.0.0.1/app.apk");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://127.0.0.1/app.apk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void videoDisplayAndYeying() throws Exception {
        VideoView video = new VideoView(main);
        // videoDisplay acts on the view with id video_ijk, so one is added to the content view;
        // false hides it with GONE and true makes it VISIBLE.
        video.setId(com.zxy.studentapp.R.id.video_ijk);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(video);
        call("videoDisplay", false);
        assertEquals(View.GONE, video.getVisibility());
        call("videoDisplay", true);
        assertEquals(View.VISIBLE, video.getVisibility());

        // startYeying shows a dialog titled with the failure text whose message contains
        // YOUR_YEYING_TOKEN.
        call("startYeying");
        ShadowAlertDialog dialog = shadowOf(dialog("调起夜莺客服页面失败"));
        assertTrue(dialog.getMessage().toString().contains("YOUR_YEYING_TOKEN"));
    }

    /** The shown dialog with this title or message (Cordova's own load-timeout dialog may come later). */
    private static AlertDialog dialog(String text) {
        // Searches every dialog shown so far and skips dialogs that are not AlertDialogs. Title
        // and message go through String.valueOf, so a null title compares as "null". Returns null
        // when nothing matches.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (!(shown instanceof AlertDialog)) continue;
            ShadowAlertDialog alert = shadowOf((AlertDialog) shown);
            if (text.equals(String.valueOf(alert.getTitle())) || text.equals(String.valueOf(alert.getMessage()))) return (AlertDialog) shown;
        }
        return null;
    }

    @Test
    public void pelvadorBusinessNeedsAudioAndCamera() throws Exception {
        // Five share entries; after a successful call, scoreArgs is the entry with id "2".
        String share = "[{\"title\":\"w\"},{\"title\":\"q\"},{\"title\":\"b\"},{\"id\":\"1\"},{\"id\":\"2\"}]";
        String msg = new JSONObject().put("shareInfo", share).put("status", 2).toString();
        // scoreArgs is static and may hold a value from earlier use, so it is cleared to detect
        // whether the call reached the share info.
        Constants.scoreArgs = null;
        // Without the permissions, the action returns early: no toast and no scoreArgs.
        call("pelvadorBusiness", msg);
        assertNull("returns before touching the share info", Constants.scoreArgs);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(main.getApplication()).grantPermissions(ALL);
        call("pelvadorBusiness", msg);
        assertEquals("2", Constants.scoreArgs.optString("id"));
        // the pelvador module is present: a live webinar opens its watch screen
        assertEquals("com.pelvador.uilibs.watch.WatchActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
