/*
 * Exercises the document WebView against a stub live server and a local media server that hosts
 * the document page. The first test joins a VHOPS client to channel ch_w1 and waits until a probe
 * service on the same connection reports connected. It then posts document events through the
 * server's admin endpoint and checks the active DocumentView. That check covers its ids, the page
 * it loaded and the JavaScript it evaluated, including how drawing and paging are gated by the
 * editable flag. The second test checks init with partial options and the whiteboard colour
 * conversion.
 */
package com.pelvador.document;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.pelvador.LiveTesting;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.message.ConnectServer;
import com.pelvador.ops.VHOPS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.LiveServer;
import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentViewTest {
    private LiveServer live;
    private MediaServer media;
    private Context context;
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        live = LiveTesting.start();
        live.addWebinar("w1", live.addAccount("host", "123456", "Host"));
        media = new MediaServer(0);
        // Points every DocumentView at the media server's page, which the first test asserts as
        // the loaded URL.
        DocumentView.setHost(media.base() + "/jssdk/doc-sdk/dist/mobile.html");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        live.stop();
        media.stop();
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(log), condition.getAsBoolean());
    }

    /**
     * Posts a form to the live server's admin event endpoint for room_w1, with the service type
     * fixed to document; for example, type "page" with data {"cid":"c1","page":3,"step":1}.
     */
    private void postDocumentEvent(String type, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + live.port() + "/admin/event").openConnection();
        c.setDoOutput(true);
        String form = "room_id=room_w1&service_type=service_document&type=" + type + "&data=" + URLEncoder.encode(data, "UTF-8");
        // The data value is URL-encoded since the JSON contains braces, quotes and commas.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());

    }

    /**
     * Robolectric's WebView shadow records the last JavaScript string the view evaluated.
     */
    private String lastJs(DocumentView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void hostOpensDocumentTurnsPagesAndViewerDrawsOnlyWhenEditable() throws Exception {
        // Channel ch_w1 and room room_w1 follow the naming of webinar w1 registered in setUp.
        VHOPS ops = new VHOPS(context, "ch_w1", "room_w1", "paas-token");
        ops.setListener(new VHOPS.EventListener() {
            @Override
            public void onEvent(String key, String type, String msg) {
                // Logs "key type", so an "active" document event shows up as "operate active".
                log.add(key + " " + type);
            }

            @Override
            public void onError(int errorCode, int innerCode, String msg) {
                log.add("error " + errorCode);
            }
        });
        ops.join();
        // 同一长连接上的另一服务连上后，VHOPS 已在频道中
        IVHService probe = new IVHService() {
            @Override
            public String getChannelId() {
                return "ch_w1";
            }

            @Override
            public void onConnectStateChanged(ConnectServer.State state, int code) {
                log.add("connected");
            }

            @Override
            public void onMessage(String message) {
            }
        };
        // The probe exists only so its connect callback can signal that the shared connection is
        // up before events are posted.
        PelvadorSDK.getInstance().join(probe);
        waitUntil(() -> log.contains("connected"));
        postDocumentEvent("active", "{\"cid\":\"c1\",\"doc_id\":\"d1\"}");
        waitUntil(() -> log.contains("operate active"));
        // The active event creates this view from its cid and doc_id.
        DocumentView view = ops.getActiveView();
        assertEquals("c1", view.getCid());
        assertEquals("d1", view.getDocId());
        assertEquals(DocumentView.DOC_DOCUMENT, view.getType());
        assertEquals(media.base() + "/jssdk/doc-sdk/dist/mobile.html", shadowOf(view).getLastLoadedUrl());

        postDocumentEvent("page", "{\"cid\":\"c1\",\"page\":3,\"step\":1}");
        waitUntil(() -> log.contains("operate page"));
        // The page event is forwarded as a setData call whose JSON argument carries escaped
        // quotes, so the check looks for \"page\":3.
        assertTrue(lastJs(view), lastJs(view).startsWith("javascript:setData(") && lastJs(view).contains("\\\"page\\\":3"));

        // 不可编辑时翻页、画笔都不执行
        view.nextSlide();
        view.setDrawType(IDocument.DrawType.LINE);
        // setData from the page event is still the last evaluation, which shows neither call above
        // evaluated anything.
        assertTrue(lastJs(view).startsWith("javascript:setData("));
        view.setEditable(true);
        view.gotoSlide(5);
        // Once editable, gotoSlide(5) evaluates gotoPage(5) directly.
        assertEquals("javascript:gotoPage(5)", lastJs(view));
        view.setDrawType(IDocument.DrawType.LINE);
        assertEquals("javascript:confirm(1)", lastJs(view));
        view.setEditable(false);
        // After editable(false) is evaluated, clear adds nothing, so the last evaluation is still
        // editable(false).
        view.clear();
        assertEquals("javascript:editable(false)", lastJs(view));

        postDocumentEvent("switchoff", "{}");
        waitUntil(() -> log.contains("operate switchoff"));
        // The VHOPS client and the probe each leave the shared connection separately.
        ops.leave();
        PelvadorSDK.getInstance().leave(probe);
    }

    @Test
    public void optionsWithoutBasicSizeStillInitAndWhiteboardTakesAnAndroidColor() {
        DocumentView view = new DocumentView(context);
        // The options carry a graphic object but no basic size, and init must still succeed.
        view.init("c2", "{\"graphic\":{}}");
        view.createBoard("t");
        view.setEditable(true);
        view.setMode(IDocument.Mode.WHITEBOARD);
        // 0xFF336699 is ARGB; the alpha byte is dropped, giving '#336699' in the script.
        view.setWhiteboardColor(0xFF336699);
        assertEquals("javascript:setBackgroundColor('#336699')", lastJs(view));
    }
}
