/*
 * Plays a recording through VHVodPlayer against a stub MediaServer. The stub serves an HLS
 * playlist, a cue-point file, SRT subtitles, a watermark PNG and a record entry looked up by
 * record id and key. setUp points VHVodApi.API_HOST at the stub and gives the player a listener
 * that writes each state, event and error as text into log. Tests then wait on entries in that log
 * through waitUntil, which also pumps the main looper.
 */
package com.pelvador.vod;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.vod.VodPlayerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VHVodPlayerTest {
    private MediaServer server;
    private Context context;
    private VHVodPlayer player;
    /**
     * Listener callbacks may come from other threads, so log is a copy-on-write list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MediaServer(0);
        context = RuntimeEnvironment.getApplication();
        // The static API host must point at the stub before the player is created and initialized.
        VHVodApi.API_HOST = server.base();
        String b = server.base();
        // Two 10-second segments, so the player reports a duration of 20000 ms.
        server.putFile("/vod/rec1.m3u8", "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
        // The cue file starts with a byte-order mark. Its relative picurl is expected back
        // resolved against the server base.
        server.putFile("/vod/rec1/cuepoint.msg", "\uFEFF{\"usrdata\":[{\"picurl\":\"/pic/1.jpg\",\"time\":5}]}".getBytes("UTF-8"));
        // 你好 runs from 1 s to 3 s and 世界 from 4 s to 6 s, with a gap between them.
        server.putFile("/vod/rec1.zh.srt", "1\n00:00:01,000 --> 00:00:03,000\n你好\n\n2\n00:00:04,000 --> 00:00:06,000\n世界\n".getBytes("UTF-8"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("/wm.png", png.toByteArray());
        // The record lists zh as the default subtitle and en as well, though only the zh file is
        // put on the server. Watermark position 3 is expected to give RIGHT | BOTTOM gravity.
        server.putRecord("rec1", "key1", "{\"log_info\":{\"host\":\"" + b + "/log\",\"s\":\"s1\",\"bu\":1},"
                + "\"cue_point\":\"" + b + "/vod/rec1/cuepoint.msg\",\"definition\":\"same\","
                + "\"default_server\":{\"uri\":\"/vod/rec1.m3u8\",\"rand\":\"7\"},\"dispatch_server\":\"" + b + "\","
                + "\"watermark\":{\"url\":\"" + b + "/wm.png\",\"position\":3},"
                + "\"subtitle_info\":{\"srt\":[{\"lang\":\"zh\",\"remark\":\"\",\"url\":\"" + b + "/vod/rec1.zh.srt\",\"is_default\":1},"
                + "{\"lang\":\"en\",\"remark\":\"\",\"url\":\"" + b + "/vod/rec1.en.srt\",\"is_default\":0}]}}");
        player = new VHVodPlayer(context);
        player.setListener(new VHPlayerListener() {
            @Override
            public void onStateChanged(Constants.State state) {
                log.add("state " + state);
            }

            @Override
            public void onEvent(int event, String msg) {
                log.add("event " + event + " " + msg);
            }

            @Override
            public void onError(int errorCode, int extra, String msg) {
                log.add("error " + errorCode + " " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
        server.stop();
    }

    /**
     * Runs up to 500 rounds of a 20 ms sleep plus a looper idle, about 10 s in all. It then
     * asserts with the whole log as the message, so a timeout shows everything that was logged.
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(log), condition.getAsBoolean());
    }

    @Test
    public void playsRecordWithSubtitlesCuePointsAndWatermark() throws Exception {
        VodPlayerView view = new VodPlayerView(context);
        player.setDisplay(view);
        List<String> subtitles = new CopyOnWriteArrayList<>();
        // String.valueOf turns a null message into the text null, which the last assertion looks
        // for.
        player.setSubtitleCallback(msg -> subtitles.add(String.valueOf(msg)));
        player.init("rec1", "key1");
        waitUntil(() -> log.contains("event -273 init success"));
        // Checked without waiting, so the language list event must already be logged once init
        // success is.
        assertTrue(log.contains("event -263 [\"zh\",\"en\"]"));
        waitUntil(() -> log.stream().anyMatch(e -> e.startsWith("event -262 ")));
        // substring(11) drops the prefix "event -262 ": 6 characters for "event ", 4 for -262 and
        // 1 for the space.
        String cues = log.stream().filter(e -> e.startsWith("event -262 ")).findFirst().get().substring(11);
        assertEquals(server.base() + "/pic/1.jpg", new JSONArray(cues).getJSONObject(0).getString("picurl"));

        player.start();
        waitUntil(() -> log.contains("state START"));
        assertEquals(20000, player.getDuration());
        waitUntil(() -> view.getWaterMark() != null);
        // The watermark is expected as the view's child at index 1.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((android.view.View) view.getChildAt(1)).getLayoutParams()).gravity);

        // The first 1.5 s of clock carries playback past the 1 s start of 你好. The further 3 s puts
        // it at about 4.5 s, inside 世界.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(() -> subtitles.contains("你好"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitUntil(() -> subtitles.contains("世界"));
        // Any null sent for the gap after 你好 must come before 世界 in the callback order.
        assertTrue(subtitles.indexOf("null") < subtitles.indexOf("世界"));
    }

    /**
     * Scans every live thread in the JVM, matching on the simple class name SubtitleThread.
     */
    private static List<Thread> subtitleThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("SubtitleThread")).collect(Collectors.toList());
    }

    @Test
    public void initAgainAndReleaseLeaveNoOldSubtitleThreadRunning() throws Exception {
        // Waits first for threads of earlier tests to end, since the scan sees the whole JVM.
        waitUntil(() -> subtitleThreads().isEmpty());
        player.init("rec1", "key1");
        waitUntil(() -> subtitleThreads().size() == 1);
        Thread first = subtitleThreads().get(0);
        // A second init must start a new subtitle thread and end the first one, leaving exactly
        // one.
        player.init("rec1", "key1");
        waitUntil(() -> subtitleThreads().stream().anyMatch(t -> t != first));
        waitUntil(() -> subtitleThreads().size() == 1);
        player.release();
        waitUntil(() -> subtitleThreads().isEmpty());
    }

    @Test
    public void recordWithoutWatermarkInitsAndAReleasedPlayerIsNotPlaying() throws Exception {
        // rec2 reuses rec1's playlist but has no watermark, cue point, subtitle or log entries.
        server.putRecord("rec2", "key2", "{\"default_server\":{\"uri\":\"/vod/rec1.m3u8\",\"rand\":\"7\"},\"dispatch_server\":\"" + server.base() + "\"}");
        player.init("rec2", "key2");
        waitUntil(() -> log.contains("event -273 init success"));
        player.release();
        assertFalse(player.isPlaying());
    }

    @Test
    public void wrongSignIsRefusedAndStartAsksForInit() throws Exception {
        player.init("rec1", "bad");
        // A key that does not match the record's is logged as error -1 with sign error.
        waitUntil(() -> log.contains("error -1 sign error"));
        player.start();
        // Checked without waiting, so start after a failed init logs error -2 before returning.
        assertTrue(log.contains("error -2 请先初始化"));
    }
}
