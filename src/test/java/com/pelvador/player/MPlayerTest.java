/*
 * Tests the media player against a local MediaServer that serves dispatch endpoints, live streams,
 * files and a beacon log. MPlayer runs in live or VOD mode, and a recorder listener writes each
 * state, event and error as a string into the log. Waits poll the log while idling the main
 * looper. VOD tests advance playback by moving Robolectric's clock with idleFor. Tests cover live
 * dispatch, definition switching, network loss and stream close. They also cover VOD play, pause,
 * seek, speed, end and beacons, the seek limit without free seek, fallback URLs, errors around
 * release, surface sizing, and restarting a VodPlayer on another path.
 */
package com.pelvador.player;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pelvador.player.stream.LivePlayer;
import com.pelvador.player.stream.play.impl.VHVideoPlayerView;
import com.pelvador.player.vod.VodPlayer;
import com.pelvador.player.vod.VodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPlayerTest {
    /**
     * Three 10-second segments closed by ENDLIST, which makes a 30000 ms duration.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n#EXT-X-ENDLIST\n";
    private MediaServer server;
    private Context context;
    private MPlayer player;
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MediaServer(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Some tests release and null the player themselves.
        if (player != null) player.release();
        server.stop();
    }

    private VHPlayerListener recorder() {
        return new VHPlayerListener() {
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
        };
    }

    private void waitFor(String entry) throws InterruptedException {
        waitUntil(() -> log.contains(entry));
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper so posted
     * callbacks run.
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(log), condition.getAsBoolean());
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active Wi-Fi network; disconnected means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast, followed by idling, lets connectivity receivers react at once.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void livePlaysThroughDispatchSwitchesDefinitionAndSurvivesNetworkLoss() throws Exception {
        // Two renditions of w1: the main one at 1280x720 and a 360p one at 640x360.
        server.startLive("/live/w1", 1280, 720);
        server.startLive("/live/w1_360p", 640, 360);
        player = new MPlayer(context, MPlayer.PLAYER_TYPE_LIVE);
        player.setListener(recorder());
        player.setVideoPlayer(new VHVideoPlayerView(context));
        // The player resolves the stream through the dispatch endpoint; the empty string gives it
        // no default response.
        player.startPlay(server.base() + "/api/dispatch_play?webinar_id=w1", "");

        // The size payload shows the main 1280x720 stream is decoding; the definition list and the
        // current "same" definition are logged before it.
        waitFor("event -265 {\"width\":1280,\"height\":720}");
        assertTrue(log.contains("event -261 [\"same\",\"360p\"]"));
        assertTrue(log.contains("event -260 same"));
        assertTrue(log.contains("state START"));
        assertTrue(player.isPlaying());
        assertTrue(player.getOriginalUrl().endsWith("/live/w1"));

        player.setDefinition("360p");
        waitFor("event -265 {\"width\":640,\"height\":360}");
        // mCurrentDPI is read directly from the dispatcher to confirm the switch.
        assertEquals("360p", player.mDispatcher.mCurrentDPI);

        // Cleared because the 640x360 entry is already logged, and the reconnect wait below must
        // see a new one.
        log.clear();
        setNetwork(false);
        waitFor("error -3 网络连接断开");
        assertFalse(player.isPlaying());
        setNetwork(true);
        waitFor("event -265 {\"width\":640,\"height\":360}");
        assertTrue(player.isPlaying());

        server.stopLive("/live/w1_360p");
        // Closing the current 360p stream ends playback with its own error.
        waitFor("error -2 stream closed");
        assertFalse(player.isPlaying());
    }

    @Test
    public void liveWithoutStreamReportsDispatchErrorAndDropsAudioAfterRelease() throws Exception {
        player = new MPlayer(context, MPlayer.PLAYER_TYPE_LIVE);
        player.setListener(recorder());
        // No stream is registered for webinar "none", so dispatch fails.
        player.startPlay(server.base() + "/api/dispatch_play?webinar_id=none", "");
        waitFor("error -1 no stream");
        // 释放后底层仍可能送来一帧音频
        LivePlayer live = (LivePlayer) player.mPlayer;
        player.release();
        player = null;
        // The late frame must be handled without failing, and the call returns 1.
        assertEquals(1, live.notifyAudioData(new byte[4096], 4096));
    }

    private void startVod(String defaults) throws Exception {
        startVod(server.base(), defaults);
    }

    /**
     * Puts the playlist on the server, and the log host points at its /log path so beacons land in
     * server.beacons().
     */
    private void startVod(String dispatchHost, String defaults) throws Exception {
        server.putFile("/vod/r1.m3u8", PLAYLIST.getBytes("UTF-8"));
        player = new MPlayer(context, MPlayer.PLAYER_TYPE_VOD);
        player.setListener(recorder());
        player.setDisplay(new VodPlayerView(context));
        player.setLogParam("{\"host\":\"" + server.base() + "/log\",\"s\":\"sess1\",\"bu\":1,\"aid\":\"r1\"}");
        player.startPlay(dispatchHost + "/api/dispatch_replay?uri=/vod/r1.m3u8", defaults);
        // Returns only after playback has started.
        waitFor("state START");
    }

    @Test
    public void vodPlaysPausesSeeksChangesSpeedEndsAndSendsBeacons() throws Exception {
        startVod("");
        assertEquals(30000, player.getDuration());
        assertTrue(player.getOriginalUrl().endsWith("/vod/r1.m3u8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of clock at normal speed moves the position from 0 to 4000.
        assertEquals(4000, player.getPosition());
        assertTrue(player.getBufferPosition() > player.getPosition());

        player.pause();
        waitFor("state STOP");
        // The seek is issued while paused, and playback resumes at 10000.
        player.seekto(10000);
        player.resume();
        waitUntil(() -> player.getPosition() == 10000 && player.isPlaying());
        // A request for 3.0 returns 2.0.
        assertEquals(2.0f, player.setSpeed(3.0f), 0f);
        // At the 2.0 rate, 11 seconds of clock covers more than the remaining 20 seconds from
        // 10000, so playback reaches END at 30000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor("state END");
        assertEquals(30000, player.getPosition());

        waitUntil(() -> server.beacons().stream().anyMatch(b -> b.startsWith("k=92002")));
        // The first beacon starts with k=92001 and carries the session and bu from the log
        // parameter.
        assertTrue(server.beacons().get(0).startsWith("k=92001"));
        assertTrue(server.beacons().get(0).contains("&s=sess1&bu=1&token="));
    }

    @Test
    public void vodSeekPastWatchedPointIsDroppedWithoutFreeSeek() throws Exception {
        startVod("");
        player.setFreeSeekAble(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds have been watched, so a jump to 20000 is dropped and the position stays at
        // 5000.
        player.seekto(20000);
        assertEquals(5000, player.getPosition());
        player.seekto(2000);
        waitUntil(() -> player.getPosition() == 2000);
        // 已看过的进度内仍可拖动
        player.seekto(4000);
        waitUntil(() -> player.getPosition() == 4000);
    }

    @Test
    public void vodFallsBackToDefaultUrlsWhenDispatchIsDownOrUnreachable() throws Exception {
        // Dispatch is tried first with an endpoint that reports down, then with a stopped server's
        // address that cannot be reached.
        server.setDown("/api/dispatch_replay", true);
        MediaServer gone = new MediaServer(0);
        gone.stop();
        for (String dispatchHost : new String[]{server.base(), gone.base()}) {
            if (player != null) player.release();
            log.clear();
            // The defaults JSON gives the HLS domain and uri, so both runs must end at
            // server.base() + "/vod/r1.m3u8".
            startVod(dispatchHost, "{\"code\":200,\"msg\":\"\",\"data\":{\"hls_domainname\":[\"" + server.base() + "\"],\"uri\":\"/vod/r1.m3u8\"}}");
            assertEquals(server.base() + "/vod/r1.m3u8", player.getOriginalUrl());
            assertEquals(30000, player.getDuration());
        }
    }

    @Test
    public void vodMissingFileReportsPlayErrorAndAnErrorPostedBeforeReleaseIsDropped() throws Exception {
        player = new MPlayer(context, MPlayer.PLAYER_TYPE_VOD);
        player.setListener(recorder());
        player.startPlay(server.base() + "/api/dispatch_replay?uri=/vod/none.mp4", "");
        waitFor("error -1 no record");
        // The empty startPlay is followed at once by release; idling afterwards runs anything
        // posted in between, and the test only needs that to finish without throwing.
        player.startPlay("");
        player.release();
        player = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "land")
    public void vodSurfaceFillsALandscapeParent() {
        FrameLayout parent = new FrameLayout(context);
        SurfaceView surface = new SurfaceView(context);
        parent.addView(surface);
        parent.layout(0, 0, 800, 400);
        player = new MPlayer(context, MPlayer.PLAYER_TYPE_VOD);
        player.setDisplay(surface);
        // The surface parameters must match the 800x400 parent.
        player.setDrawMode(0);
        assertEquals(800, surface.getLayoutParams().width);
        assertEquals(400, surface.getLayoutParams().height);
    }

    @Test
    public void vodPlayerStartsAnotherPathFromItsBeginning() throws Exception {
        server.putFile("/vod/r1.m3u8", PLAYLIST.getBytes("UTF-8"));
        server.putFile("/vod/r2.m3u8", PLAYLIST.getBytes("UTF-8"));
        VodPlayer vod = VodPlayer.newInstance(context);
        vod.setListener(recorder());
        vod.startPlay(server.base() + "/vod/r1.m3u8");
        waitFor("state START");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        vod.pause();
        log.clear();
        vod.startPlay(server.base() + "/vod/r2.m3u8");
        waitFor("state START");
        // After four seconds on r1, starting r2 resets the position to 0.
        assertEquals(0, vod.getPosition());
        vod.release();
    }
}
