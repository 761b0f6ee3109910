/*
 * Drives MediaPlugin actions ("initUi" and "openShortVideo") as the web page would, against a
 * BackendServer started for each test. Setup grants camera and storage permissions so no
 * permission request interrupts the flows. Tests click the chooser popup, read the screen each
 * click started from MainActivity's shadow, and return a result through receiveResult. They then
 * wait for result strings on a single callback and fetch the uploaded bytes back from the URLs in
 * the server answers. Files are written under external storage, and the file-chooser checks lay
 * out RecyclerView rows to read their names.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.cyvolio.recorder.RecorderTest;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileAppSourceFragment;
import com.zxy.studentapp.business.media.uploader.FileUploader;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.BackendServer;

/**
 * Media jobs as the H5 page drives them: MediaPlugin calls, the chooser popup, the started screens,
 * their results back through MainActivity, uploads to BackendServer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginTest {
    private BackendServer backend;
    private MainActivity main;
    private MediaPlugin plugin;
    private CallbackContext callback;
    /**
     * A copy-on-write list, so results added by upload threads never disturb the test's reads; it
     * accumulates across all calls in a test.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0).start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted before any action so the plugin's permission checks pass and no dialog is
        // started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) field.get(main);
        plugin = (MediaPlugin) webView.getPluginManager().getPlugin("MediaPlugin");
        // One callback serves every exec in a test, so indexes such as results.get(2) count from
        // the test's first call.
        callback = new CallbackContext("media", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result.getStrMessage());
            }
        };
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void choosePicturesAndVideoUploadsEachThroughItsUploader() throws Exception {
        exec("initUi", "[{type:'photo',num:3,url:'" + backend.url() + "/upload'},"
                + "{type:'video',num:1,url:'" + backend.url() + "/upload'}]");
        View popup = popup();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.media_pop_tip).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.media_pop_file).getVisibility());
        popup.findViewById(R.id.media_pop_album).performClick();
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // Photo plus video gives media type 2; with video num 0 the later test gets 1 and single
        // selection.
        assertEquals(2, selector.getIntExtra(ImageSelectorActivity.EXTRA_MEDIA_TYPE, 0));
        assertEquals(ImageSelectorActivity.MODE_MULTIPLE, selector.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, 0));

        returnResult(selector, new Intent().putStringArrayListExtra("outputList",
                paths(file("DCIM/a.jpg", "A"), file("DCIM/b.png", "B"), file("DCIM/c.mp4", "C"))));
        waitFor(3);
        assertEquals("-1", results.get(0));
        List<String> finals = results.subList(1, 3);
        // The two uploaders finish in either order, so each answer is told apart by ".mp4".
        String images = finals.get(0).contains(".mp4") ? finals.get(1) : finals.get(0);
        String video = finals.get(0).contains(".mp4") ? finals.get(0) : finals.get(1);
        List<String> imageUrls = urls(images);
        assertEquals(2, imageUrls.size());
        // The characters of both bodies are sorted, so "BA" and "AB" both give "AB" whatever order
        // the URLs are in.
        assertEquals("AB", fetch(imageUrls.get(0)).concat(fetch(imageUrls.get(1))).chars().sorted()
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
        assertEquals("C", fetch(urls(video).get(0)));
    }

    @Test
    public void takePhotoOpensFrontCameraAndUploadsFirstPicture() throws Exception {
        exec("initUi", "[{type:'photo',num:1,byCamera:true,url:'" + backend.url() + "/upload',"
                + "recordVideoOption:'{\"isFrontCamera\":true}'}]");
        // A single photo by camera skips the popup and starts the selector in camera mode
        // directly.
        assertNull(latestPopup());
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(selector.getBooleanExtra(ImageSelectorActivity.EXTRA_CAMERA, false));
        assertTrue(selector.getBooleanExtra(ImageSelectorActivity.EXTRA_FRONT_CAMERA, false));

        returnResult(selector, new Intent().putStringArrayListExtra("outputList", paths(file("DCIM/p.jpg", "photo"))));
        waitFor(2);
        assertEquals("-1", results.get(0));
        assertEquals("photo", fetch(urls(results.get(1)).get(0)));
    }

    @Test
    public void pickDocumentUploadsItOnceThenReusesTheKnownFile() throws Exception {
        File doc = file("docs/report.pdf", "pdf body");
        file("notes.txt", "n");
        file("Android/data/com.tencent.mm/MicroMsg/Download/wx.docx", "w");
        file("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/qq.xlsx", "q");
        // setLength makes big.pdf 60 MiB without writing its content, used to show an oversized
        // file cannot be picked.
        new RandomAccessFile(file("big.pdf", ""), "rw").setLength(60L * 1024 * 1024);
        exec("initUi", "[{type:'file',url:'" + backend.url() + "/media/file',keyurl:'" + backend.url() + "/media/key/'},"
                + "{type:'photo',num:1,url:'" + backend.url() + "/upload'}]");
        popup().findViewById(R.id.media_pop_file).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        FileActivity fileActivity = Robolectric.buildActivity(FileActivity.class, chooser).setup().get();
        List<Fragment> pages = fileActivity.getSupportFragmentManager().getFragments();
        RecyclerView sdcard = list(pages.get(0));
        // The list shows the up entry, then directories, then files; the two app files appear only
        // in the app-source pages.
        assertEquals(Arrays.asList("../", "Android", "docs", "big.pdf", "notes.txt"), names(sdcard));
        List<Fragment> apps = ((FileAppSourceFragment) pages.get(1)).getChildFragmentManager().getFragments();
        assertEquals(Arrays.asList("wx.docx"), names(list(apps.get(0))));
        assertEquals(Arrays.asList("qq.xlsx"), names(list(apps.get(1))));

        // Row 3 is big.pdf: nothing is selected and the large-file marker shows.
        click(sdcard, 3);
        assertTrue(fileActivity.getHashMap().isEmpty());
        assertEquals(View.VISIBLE, row(sdcard, 3).findViewById(R.id.app_item_type_large).getVisibility());
        // Row 2 is docs, so the list reloads with its contents.
        click(sdcard, 2);
        assertEquals(Arrays.asList("../", "report.pdf"), names(sdcard));
        click(sdcard, 1);
        assertTrue(((CheckBox) row(sdcard, 1).findViewById(R.id.app_item_type_check)).isChecked());
        // Row 0 goes back up, restoring the five entries.
        click(sdcard, 0);
        assertEquals("../", names(sdcard).get(0));
        assertEquals(5, names(sdcard).size());
        fileActivity.findViewById(R.id.file_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fileActivity).getResultCode());
        Intent picked = shadowOf(fileActivity).getResultIntent();
        // The picked file comes back as an absolute path in "resulturl".
        assertEquals(doc.getAbsolutePath(), picked.getStringExtra("resulturl"));

        returnResult(chooser, picked);
        waitFor(1);
        String attachment = results.get(0);
        assertEquals("pdf body", fetch(urls(attachment).get(0)));

        // Waits past two seconds so this initUi is not dropped as a repeat of the last one.
        Thread.sleep(2100);
        exec("initUi", "[{type:'file',url:'" + backend.url() + "/media/file',keyurl:'" + backend.url() + "/media/key/'}]");
        popup().findViewById(R.id.media_pop_file).performClick();
        returnResult(shadowOf(main).getNextStartedActivityForResult().intent, picked);
        waitFor(2);
        assertEquals(urls(attachment), urls(results.get(1)));
        // The second pick of the same file gives the same URLs while the server still holds one
        // upload, so the known file is not uploaded again.
        assertEquals(1, backend.uploads.size());

        // the caller's progress callback hears the bytes sent
        List<Long> sent = new CopyOnWriteArrayList<>();
        new FileUploader(backend.url() + "/media/file", backend.url() + "/media/key/", backend.url() + "/upload",
                new MediaController(plugin, plugin.cordova)).upload(paths(file("docs/new.pdf", "new body")), (current, total) -> sent.add(current));
        // Up to 250 rounds of about 20 ms, roughly five seconds.
        for (int i = 0; i < 250 && !sent.contains(8L); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(sent.toString(), sent.contains(8L));
    }

    @Test
    public void shortVideoIsRecordedTranscodedAndUploadedAndAFailedTranscodingKeepsTheRecording() throws Exception {
        RecorderTest.addDeviceCameras();
        String args = "[{type:'video',num:1,url:'" + backend.url() + "/upload'},{type:'photo',num:1,url:'" + backend.url() + "/upload'}]";
        exec("openShortVideo", args);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // addDeviceCameras runs before the recorder is built, so it starts with cameras present.
        Recorder recorder = Robolectric.buildActivity(Recorder.class, started).setup().get();
        RecorderTest.hold(recorder, Duration.ofSeconds(3));
        recorder.findViewById(com.cyvolio.recorder.R.id.preview_confirm).performClick();
        Intent recorded = shadowOf(recorder).getResultIntent();
        // Robolectric's MediaRecorder writes no file: these are the camera's bytes.
        Files.write(new File(((RecorderResult) recorded.getSerializableExtra("arg_result")).getFilepath()).toPath(), "frames".getBytes());
        returnResult(started, recorded);
        waitFor(2);
        // A recorded video gives "1" and then the server answer for the transcoded file.
        assertEquals("1", results.get(0));
        assertEquals("frames", fetch(urls(results.get(1)).get(0)));

        // The unquoted command splits a folder name with a space, so FFmpeg fails on this recording.
        File kept = file("my videos/clip.mp4", "clip");
        // Snapshot, so the end of the test can show that no further upload happened.
        int uploads = backend.uploads.size();
        exec("openShortVideo", args);
        returnResult(shadowOf(main).getNextStartedActivityForResult().intent,
                new Intent().putExtra("arg_result", RecorderResult.newInstance(kept.getAbsolutePath(), 3, 640, 480)));
        waitFor(4);
        // The failed transcoding reports "0" after "1", in that order.
        assertEquals(Arrays.asList("1", "0"), results.subList(2, 4));
        assertEquals("clip", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // The recording stays unchanged and is the only file left in its folder.
        assertEquals(Arrays.asList("clip.mp4"), Arrays.asList(kept.getParentFile().list()));
        assertEquals(uploads, backend.uploads.size());
    }

    @Test
    public void videoNumZeroTurnsRecordingAndVideoPickingOff() throws Exception {
        exec("initUi", "[{type:'photo',num:1,url:'" + backend.url() + "/upload'},"
                + "{type:'video',num:0,url:'" + backend.url() + "/upload'}]");
        View popup = popup();
        popup.findViewById(R.id.media_pop_video).performClick();
        // With video num 0 the video option only shows a toast and starts nothing.
        assertEquals(main.getString(R.string.only_one_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        popup.findViewById(R.id.media_pop_album).performClick();
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, selector.getIntExtra(ImageSelectorActivity.EXTRA_MEDIA_TYPE, 0));
        // Without video, one photo gives media type 1 and single selection.
        assertEquals(ImageSelectorActivity.MODE_SINGLE, selector.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, 0));
    }

    @Test
    public void secondCallWithinTwoSecondsIsDroppedAndFailedUploadKeepsLaterCallsWorking() throws Exception {
        exec("initUi", "[{type:'photo',num:2,url:'" + backend.url() + "/nowhere'}]");
        PopupWindow first = latestPopup();
        exec("initUi", "[{type:'photo',num:2,url:'" + backend.url() + "/nowhere'}]");
        // The second initUi within two seconds is dropped, so the first popup is still the latest
        // one.
        assertTrue(first == latestPopup());
        first.getContentView().findViewById(R.id.media_pop_album).performClick();
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        returnResult(selector, new Intent().putStringArrayListExtra("outputList", paths(file("DCIM/x.jpg", "x"))));
        waitFor(1);
        Thread.sleep(2100);
        idle();
        // The upload to /nowhere fails, yet after more than two seconds only "-1" has been sent.
        assertEquals(Arrays.asList("-1"), results);

        exec("initUi", "[{type:'photo',num:2,url:'" + backend.url() + "/upload'}]");
        // After the wait a new initUi shows a new popup.
        assertFalse(first == latestPopup());
        popup().findViewById(R.id.media_pop_album).performClick();
        selector = shadowOf(main).getNextStartedActivityForResult().intent;
        returnResult(selector, new Intent().putStringArrayListExtra("outputList", paths(file("DCIM/y.jpg", "y"))));
        waitFor(3);
        // Results 0 and 1 are the two "-1"s, so index 2 is the answer for y.jpg.
        assertEquals("y", fetch(urls(results.get(2)).get(0)));
    }

    @Test
    public void argumentsPickTheBusinessByPriorityAndScreenSwitchSendsMinusTwo() throws Exception {
        // A camera request that also carries a video URL shows the chooser instead of the camera.
        exec("initUi", "[{type:'photo',num:1,byCamera:true},{type:'video',num:1,url:'v',screenSwitch:true}]");
        View popup = popup();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.media_pop_video).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        popup.findViewById(R.id.media_pop_camera).performClick();
        // With screenSwitch set, clicking camera sends "-2" before the camera starts.
        assertEquals(Arrays.asList("-2"), results);
        Intent selector = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(selector.getBooleanExtra(ImageSelectorActivity.EXTRA_CAMERA, false));
        // No camera option was given, so the front camera is off.
        assertFalse(selector.getBooleanExtra(ImageSelectorActivity.EXTRA_FRONT_CAMERA, true));
    }

    private void exec(String action, String args) throws Exception {
        // Unlike the other tests, execute's return value is not checked here.
        plugin.execute(action, new CordovaArgs(new JSONArray(args)), callback);
        idle();
    }

    private PopupWindow latestPopup() {
        return shadowOf(main.getApplication()).getLatestPopupWindow();
    }

    private View popup() {
        PopupWindow popup = latestPopup();
        assertNotNull(popup);
        // Requires the popup to be showing, not just created.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void returnResult(Intent started, Intent data) {
        // Delivers the result to MainActivity as if the started screen had finished with
        // RESULT_OK.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
    }

    private void waitFor(int count) throws InterruptedException {
        // Waits up to ten seconds of wall-clock time, then fails unless at least count results
        // arrived; extra results do not fail it.
        long until = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < until) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("results: " + results, results.size() >= count);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String relativePath, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Creates missing parent folders and overwrites any existing file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static ArrayList<String> paths(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        return paths;
    }

    /** The "url"s of the server answers in "[answer1, answer2]" as the uploaders send it. */
    private static List<String> urls(String message) throws Exception {
        JSONArray answers = new JSONArray(message);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < answers.length(); i++) urls.add(answers.getJSONObject(i).getString("url"));
        return urls;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static RecyclerView list(Fragment fragment) throws InterruptedException {
        // Waits up to five seconds for the adapter to report items, and returns the list even if
        // it is still empty.
        RecyclerView recyclerView = fragment.getView().findViewById(R.id.file_recycler_view);
        long until = System.currentTimeMillis() + 5000;
        while (recyclerView.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < until) {
            idle();
            Thread.sleep(20);
        }
        return recyclerView;
    }

    private static View row(RecyclerView recyclerView, int position) {
        idle();
        // A fixed 480 by 1600 layout creates view holders; findViewHolderForAdapterPosition
        // returns null for rows that were not laid out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = row(recyclerView, i);
            TextView name = row.findViewById(R.id.app_item_type_name);
            // File rows carry app_item_type_name and directory rows carry sdcard_directory_name,
            // so the name is read from whichever one the row has.
            names.add((name != null ? name : (TextView) row.findViewById(R.id.sdcard_directory_name)).getText().toString());
        }
        return names;
    }

    /** Clicks a row and waits for a directory change to reload the list. */
    private static void click(RecyclerView recyclerView, int position) throws InterruptedException {
        row(recyclerView, position).performClick();
        // Ten idle rounds give a directory change time to reload the list before the next read.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
