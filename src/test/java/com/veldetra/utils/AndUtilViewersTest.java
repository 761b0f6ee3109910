/*
 * Follows the activities AndUtilPlugin starts and what JS hears when they close. Each test calls
 * an action through open, builds the started activity from its Intent with Robolectric and drives
 * its UI. close then passes the activity's result to MainActivity's receiveResult, which routes it
 * to the plugin's onActivityResult and from there to the original callback, whose message lands in
 * results. lastJs reads the last URL loaded into the Cordova web view, where document events
 * appear as javascript: URLs. Helpers build inputs: a minimal PDF, an EPUB zip through put,
 * MotionEvents through move and an NV21 frame holding a QR code through qrFrame; camera reads
 * CaptureActivity's private field by reflection.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alritec.commonlib.utils.PhoneUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ZoomProgressBar;
import com.zxy.studentapp.AppRun;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The pages and viewers AndUtilPlugin opens, and what JS hears when they close.
 */
@RunWith(RobolectricTestRunner.class)
public class AndUtilViewersTest {
    private MainActivity main;
    private AndUtilPlugin plugin;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        main = AppRun.start(null).get();
        // The plugin is taken from the running web view, so activity results reach this same
        // instance.
        plugin = (AndUtilPlugin) AppRun.appView(main).getPluginManager().getPlugin("AndUtilPlugin");
    }

    /** Calls the action as cordova.exec does and returns the Activity it started. */
    private Intent open(String action, Object... args) throws Exception {
        CallbackContext callback = new CallbackContext(action, AppRun.appView(main)) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Every message is stored whatever its status, so cancels and errors show up as
                // plain strings.
                results.add(result.getStrMessage());
            }
        };
        plugin.execute(action, new CordovaArgs(new JSONArray(Arrays.asList(args))), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the action started no activity; getNextStartedActivity removes the
        // intent from the queue, so each is returned once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The started Activity finishes: its result goes back through MainActivity to the plugin. */
    private void close(Intent started, Activity activity) {
        // Uses the result code and intent the finished activity set, against the intent that
        // started it, as the system does on return.
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private String lastJs() throws Exception {
        // Cordova fires document events by loading javascript: URLs, so the last loaded URL shows
        // the latest event.
        return shadowOf((WebView) AppRun.appView(main).getView()).getLastLoadedUrl();
    }

    @Test
    public void pdfTurnToShowsPagesAndTellsJsWhenClosed() throws Exception {
        // The viewer looks up the file in the download directory by the URL's last path segment,
        // without the query: ".../guide.pdf?v=2" maps to guide.pdf there.
        File pdf = new File(PhoneUtils.getDownloadPath(main), "guide.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A hand-built PDF whose page tree has Count 3 and three page objects, enough for the
            // viewer to show "1/3".
            out.write(("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                    + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n"
                    + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type/Page /Parent 2 0 R >> endobj\n"
                    + "5 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        Intent started = open("pdfTurnTo", "http://127.0.0.1/files/guide.pdf?v=2", "操作指南");
        assertEquals(SimplePDFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pdf.getPath(), started.getStringExtra("path"));
        ActivityController<SimplePDFActivity> controller = Robolectric.buildActivity(SimplePDFActivity.class, started).setup();
        // Page rendering runs on the looper; one second of idling lets the pages be laid out
        // before the counter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SimplePDFActivity activity = controller.get();
        TextView page = activity.findViewById(R.id.page_tv);
        assertEquals("1/3", page.getText().toString());
        assertEquals("操作指南", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        ((ViewPager) ((ViewGroup) activity.findViewById(R.id.pdf_content)).getChildAt(0)).setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());

        // Pausing and resuming the viewer fires pause and resume document events in the Cordova
        // page.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cordova.fireDocumentEvent('pause')", lastJs());
        controller.stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cordova.fireDocumentEvent('resume')", lastJs());

        // closeActivity finishes the viewer; after destroy, a file with the ".zxy" suffix exists
        // next to the PDF path.
        open("closeActivity");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue("the file is encrypted again after viewing", new File(pdf.getPath() + ".zxy").exists());
        close(started, activity);
        // The viewer's result reaches JS as "0".
        assertEquals(Arrays.asList("0"), results);
    }

    @Test
    public void pdfTurnToWithoutTheFileToastsAndCloses() throws Exception {
        // With no such file in the download directory, the viewer finishes during setup and toasts
        // no_file.
        Intent started = open("pdfTurnTo", "http://127.0.0.1/files/missing.pdf", "无");
        SimplePDFActivity activity = Robolectric.buildActivity(SimplePDFActivity.class, started).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(main.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void docTurnToShowsChaptersInSpineOrderWithTheWatermark() throws Exception {
        // Type "0" is a text watermark; opacityText "50" becomes the 0.5 passed to zxyMask once a
        // chapter finishes loading on the /doc route.
        open("setWaterMask", "{\"influence\":[\"/doc\"],\"fileBookImag\":{\"open\":true,\"type\":\"0\",\"text\":\"王五\",\"opacityText\":\"50\"}}", "http://127.0.0.1:1");
        open("setWaterMaskPath", "/doc");
        File epub = new File(main.getCacheDir(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            // A minimal EPUB: container.xml points at content.opf, whose spine puts intro before
            // c1 although the manifest lists c1 first, and c1's href percent-encodes a space.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>学习手册</dc:title></metadata>"
                    + "<manifest><item id=\"c1\" href=\"text/ch%201.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"intro\" href=\"text/intro.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"intro\"/><itemref idref=\"c1\"/></spine></package>");
            put(zip, "OEBPS/text/intro.xhtml", "<html><body><p>前言</p></body></html>");
            put(zip, "OEBPS/text/ch 1.xhtml", "<html><body><p>第一章</p></body></html>");
        }
        Intent started = open("docTurnTo", epub.getPath());
        assertEquals(EpubMainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EpubMainActivity> controller = Robolectric.buildActivity(EpubMainActivity.class, started).setup();
        EpubMainActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.epub_web);
        assertEquals("学习手册", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Reading follows the spine, so intro is shown first as chapter 1 of 2, and the title
        // comes from dc:title.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/OEBPS/text/intro.xhtml"));
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.epub_chapter)).getText().toString());

        // When a chapter finishes loading, the viewer loads a zxyMask call with the watermark
        // text, an empty second argument and the opacity.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(JsText.jsMainMask.startsWith("javascript:window.zxyMask"));
        assertEquals("javascript:zxyMask(\"王五\",\"\",0.5)", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.epub_next).performClick();
        // The next chapter URL points at a file extracted to disk; its space stays encoded as %20
        // in the URL but decodes to a real file name.
        assertTrue(new File(Uriless(shadowOf(web).getLastLoadedUrl())).exists());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ch%201.xhtml"));
        activity.findViewById(R.id.epub_next).performClick();
        // After two next clicks the counter reads "2/2", the last chapter.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.epub_chapter)).getText().toString());

        open("closeActivity");
        assertTrue(activity.isFinishing());
        close(started, activity);
        // Closing the EPUB viewer reports "0", as the PDF viewer does.
        assertEquals(Arrays.asList("0"), results);
    }

    private static String Uriless(String fileUrl) {
        return android.net.Uri.parse(fileUrl).getPath();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        // Each entry uses the stream's default DEFLATED method and UTF-8 text.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void localAndChromePages() throws Exception {
        Intent local = open("openLocalHtml", "/sdcard/course/index.html");
        assertEquals(LocalWebViewActivity.class.getName(), local.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LocalWebViewActivity.class, local).setup().get();
        assertEquals(main.getString(R.string.local_html_title), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("file:///sdcard/course/index.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.title_back).performClick();
        close(local, page);
        assertEquals(Arrays.asList("0"), results);

        // openChromeWebView loads the URL as given and takes its title from the page via
        // onReceivedTitle; closing it adds nothing to results.
        Intent chrome = open("openChromeWebView", "https://127.0.0.1/news", "");
        Activity browser = Robolectric.buildActivity(ChromeWebViewActivity.class, chrome).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        assertEquals("https://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新闻");
        assertEquals("新闻", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
        close(chrome, browser);
        assertEquals("its result is not reported", Arrays.asList("0"), results);
    }

    @Test
    public void webUrlReturnsTheSpecialUrlOrEmpty() throws Exception {
        // URLs on the same site are left to load and the page stays open; a zxystudent: URL
        // finishes the page and is reported to JS as is. Leaving with back reports an empty
        // string.
        Intent started = open("webUrl", "https://127.0.0.1/pay", "支付");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/pay/next"));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zxystudent://paid?order=9"));
        assertTrue(page.isFinishing());
        close(started, page);

        started = open("webUrl", "https://127.0.0.1/pay", "支付");
        page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        page.onBackPressed();
        close(started, page);
        assertEquals(Arrays.asList("zxystudent://paid?order=9", ""), results);
    }

    @Test
    public void scannerDecodesAPreviewFrameAndReportsCancel() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent started = open("scanner");
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, started).setup();
        Camera camera = camera(controller.get());
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera is given zoom support with a maximum of 30, which the zoom bar scales
        // touch positions into.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.setParameters(parameters);
        ViewGroup zoomBar = controller.get().findViewById(R.id.capture_zoom);
        // A move three bar-widths along clamps to the maximum 30; half the width gives 15.
        zoomBar.dispatchTouchEvent(move(zoomBar.getWidth() * 3));
        assertEquals("touches past the end zoom to the maximum", 30, camera.getParameters().getZoom());
        zoomBar.dispatchTouchEvent(move(zoomBar.getWidth() / 2f));
        assertEquals("the bar's middle is half the zoom", 15, camera.getParameters().getZoom());
        ((ZoomProgressBar) zoomBar).inputProgress(50);
        View thumb = zoomBar.getChildAt(1);
        assertEquals((zoomBar.getWidth() - thumb.getWidth()) / 2.0, ((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin, 1);

        Camera.Size size = parameters.getPreviewSize();
        // An all-zero frame of width*height*3/2 bytes, the NV21 size, holds no code, so the
        // activity keeps running.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse("a frame without a code is skipped", controller.get().isFinishing());
        shadowOf(camera).invokePreviewCallback(qrFrame("https://127.0.0.1/course/7", size.width, size.height));
        assertTrue(controller.get().isFinishing());
        close(started, controller.get());
        // The result is JSON with the decoded text and the result code as a string, "-1" for
        // RESULT_OK.
        JSONObject found = new JSONObject(results.get(0));
        assertEquals("https://127.0.0.1/course/7", found.getString("text"));
        assertEquals(String.valueOf(Activity.RESULT_OK), found.getString("code"));

        started = open("scanner");
        CaptureActivity cancelled = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // The back button cancels, giving code "0".
        cancelled.findViewById(R.id.capture_back).performClick();
        close(started, cancelled);
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), new JSONObject(results.get(1)).getString("code"));
    }

    @Test
    public void resultsGoToTheCallbackOfTheirRequestCode() throws Exception {
        Intent scan = open("scanner");
        // A cancelled scan with a null result intent sends nothing, while the EPUB request reports
        // "0" even when cancelled.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertTrue("a scan without a result intent says nothing", results.isEmpty());
        Intent epub = open("docTurnTo", "/none.epub");
        shadowOf(main).receiveResult(epub, Activity.RESULT_CANCELED, new Intent().putExtra("result", "x"));
        assertEquals(Arrays.asList("0"), results);
        // A request code the plugin does not handle sends nothing, so the count stays at 1.
        plugin.onActivityResult(0x1115, Activity.RESULT_OK, new Intent().putExtra("result", "x"));
        assertEquals("an unknown request code says nothing", 1, results.size());
    }

    private static Camera camera(CaptureActivity activity) throws Exception {
        // The camera is a private field, so it is read by reflection; it is set once the activity
        // has finished setup.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private static MotionEvent move(float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; y is fixed at 10 and the meta state is 0.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0);
    }

    /** An NV21 preview frame with the QR code of text in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is 20 pixels smaller than the frame's shorter side, leaving a quiet margin
        // around it.
        int side = Math.min(width, height) - 20;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // The luma plane starts white, and the chroma bytes after width*height are set to 0x80,
        // neutral, so the frame is grey-scale.
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules set luma to 0 at the centred position; rows are width bytes apart.
                if (matrix.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
