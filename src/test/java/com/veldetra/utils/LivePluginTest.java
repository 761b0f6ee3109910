/*
 * Drives the live-room actions of LivePlugin ("startLive", "chatLive", "qaLive", "hideDoc",
 * "toast", "getCollect", "vod", "leaveLive") against a BackendServer started for each test. Every
 * result the plugin sends is parsed as a JSONObject into toJs, and the tests find messages by
 * their "methodName" string. The plugin's inner controller and player objects are reached by
 * reflection through field(). Backend answers arrive asynchronously, so await and idleFor poll in
 * real time while advancing the main looper. Setup builds the activity before any call, and
 * tearDown stops the server and releases the light provider so the next test starts clean.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.fastsdk.ui.GSLiveActivity;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.studentapp.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * The Gensee jobs, driven as the H5 page drives them: LivePlugin actions on the running MainActivity,
 * against BackendServer and the Gensee SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    private BackendServer backend;
    private MainActivity main;
    private LivePlugin plugin;
    private CordovaWebView webView;
    /**
     * Every read and write locks toJs, so results added by callbacks cannot interleave with the
     * test's scans of the list.
     */
    private final List<JSONObject> toJs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // url() of this server is the base of every address in startArgs.
        backend = new BackendServer(0).start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is not public on CordovaActivity, so reflection is the route to the web view and
        // its plugin manager.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(main);
        plugin = (LivePlugin) webView.getPluginManager().getPlugin("LivePlugin");
        // Lets startup work posted to the main thread finish before the first action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
        // LigthProvider is reached through a static getInstance, so its state would carry into the
        // next test unless it is released here.
        LigthProvider.getInstance().releaseLight();
    }

    @Test
    public void startLiveShowsInPagePlayerForAnAttendee() throws Exception {
        call("startLive", startArgs("gs-live", false));
        await(() -> ShadowToast.showedToast(main.getString(R.string.join_suc)));
        // For room "gs-live" the backend's detail answer carries webCastId "wc-gs-live", which the
        // vod test later replays.
        assertEquals("wc-gs-live", message("1").getJSONObject("extraData").getString("webCastId"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.live_player_layout).getVisibility());
        assertEquals("the room's video began", View.INVISIBLE, main.findViewById(R.id.no_data_tip).getVisibility());
        // In-page playback holds a wake lock; leaveLive is checked later to release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // An attendee of this room plays inside the page, so no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void phonePublishOpensPublishScreenAndReportsThePlayTerminal() throws Exception {
        call("startLive", startArgs("gs-publish", true));
        Intent publish = awaitStarted();
        // Passing false as the default makes the check prove the PUBLISH extra was set to true.
        assertTrue(publish.getBooleanExtra(GSLiveActivity.PUBLISH, false));
        assertEquals("org-gs-publish", publish.getStringExtra(GSLiveActivity.JOIN_PWD));
        assertNotNull(message("5"));
        // The backend records playTerminal 1 and an enterCount once the publisher enters; onResume
        // below sets playTerminal back to 0.
        await(() -> Integer.valueOf(1).equals(backend.genseeRooms.get("gs-publish").get("playTerminal"))
                && backend.genseeRooms.get("gs-publish").get("enterCount") != null);
        plugin.onResume(false);
        await(() -> Integer.valueOf(0).equals(backend.genseeRooms.get("gs-publish").get("playTerminal")));

        // A failed enter request reaches JS as an error.
        call("startLive", new JSONArray(startArgs("gs-publish", true)).put(15, "http://127.0.0.1:1").toString());
        // Index 15 of startArgs is the enter URL; pointing it at port 1 of localhost makes the
        // request fail, and the "0" message's extraData names that address.
        assertTrue(awaitMessage("0").getString("extraData").contains("127.0.0.1:1"));
    }

    @Test
    public void appTerminalOpensWatchScreenDirectlyOrAfterConfirm() throws Exception {
        call("startLive", startArgs("gs-app", false));
        Intent watch = awaitStarted();
        // The default of true makes assertFalse prove PUBLISH was explicitly false for a watcher.
        assertFalse(watch.getBooleanExtra(GSLiveActivity.PUBLISH, true));
        assertEquals("att-gs-app", watch.getStringExtra(GSLiveActivity.JOIN_PWD));
        // The room plays in the SDK's screen, so the page's chat and questions have no in-page room.
        call("chatLive", "[\"hi\",\"m1\"]");
        // call only asserts that execute accepts these actions; no in-page room exists to answer
        // them.
        call("qaLive", "[\"why?\"]");

        // A publisher finding the room live on the app terminal is asked first.
        toJs.clear();
        call("startLive", startArgs("gs-app", true));
        await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(main.getApplication()).getLatestPopupWindow();
        // Cancelling the confirm popup sends "5" and starts no screen.
        tip.getContentView().findViewById(com.alritec.commonlib.R.id.tip_cancel).performClick();
        assertNotNull(message("5"));
        assertNull(shadowOf(main).getNextStartedActivity());

        call("startLive", startArgs("gs-app", true));
        // Compared by identity, so the wait ends only when a new popup replaces the cancelled one.
        await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != tip);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.alritec.commonlib.R.id.tip_confirm).performClick();
        assertEquals("att-gs-app", awaitStarted().getStringExtra(GSLiveActivity.JOIN_PWD));
    }

    @Test
    public void lecturerJoinsTheRoomInPageThroughRtSdk() throws Exception {
        call("startLive", startArgs("gs-lecture", false));
        await(() -> ShadowToast.showedToast(main.getString(R.string.join_suc)));
        // A lecturer's room is driven by the RtSdk controller, not the player one.
        assertEquals("GSRtsdkController", field(gensee(), "pcLiveOptionInter").getClass().getSimpleName());
        call("chatLive", "[\"hi all\",\"m1\"]");
        assertEquals("hi all", awaitMessage("3").getJSONObject("extraData").getString("chatMsg"));
        call("qaLive", "[\"when?\"]");
        assertEquals("when?", awaitMessage("4").getJSONObject("extraData").getString("strQuestionContent"));
        call("leaveLive", "[]");
        assertEquals(main.getString(R.string.exit_suc), awaitMessage("0").getString("extraData"));
    }

    @Test
    public void inPageChatQuestionsHandUpDocAndCollect() throws Exception {
        call("startLive", startArgs("gs-live", false));
        await(() -> ShadowToast.showedToast(main.getString(R.string.join_suc)));
        toJs.clear();
        call("chatLive", "[\"hello\",\"m1\"]");
        JSONObject chat = awaitMessage("3").getJSONObject("extraData");
        assertEquals("hello", chat.getString("chatMsg"));
        // The sender name is "Tom", the user name at index 5 of startArgs.
        assertEquals("Tom", chat.getJSONObject("userInfo").getString("name"));

        call("qaLive", "[\"why?\"]");
        assertEquals("why?", message("4").getJSONObject("extraData").getString("strQuestionContent"));
        // Two reflective hops reach the QA listener of the in-page room.
        Object room = field(field(gensee(), "pcLiveOptionInter"), "playerQaListener");
        for (int i = 0; i < 2; i++) {
            ((com.gensee.player.OnQaListener) room).onQa("q1", "why?", "Tom", "a1", "because", "Teacher", 1, 2, 42, true);
        }
        // The same question and answer delivered twice reach JS once.
        assertEquals("the answer reaches JS once", 1, count("4", "because"));

        main.findViewById(R.id.handup).performClick();
        await(() -> ShadowToast.showedToast(main.getString(R.string.hand_up_suc)));
        // A successful hand-up switches the button to the hand-down image.
        assertEquals(R.drawable.gensee_handdown, resId(R.id.handup));

        View doc = main.findViewById(R.id.live_small_area);
        call("hideDoc", "[false]");
        shadowOf(Looper.getMainLooper()).idle();
        // Before any document switch the document area is not visible.
        assertFalse("no document is open", doc.getVisibility() == View.VISIBLE);
        call("toast", "[\"only over the doc\"]");
        // The toast action shows nothing while no document is shown.
        assertFalse(ShadowToast.showedToast("only over the doc"));
        ((com.gensee.player.OnPlayListener) field(field(gensee(), "pcLiveOptionInter"), "playerListener")).onDocSwitch(1, "slides");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, doc.getVisibility());
        call("toast", "[\"only over the doc\"]");
        assertTrue(ShadowToast.showedToast("only over the doc"));
        call("hideDoc", "[true]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, doc.getVisibility());

        call("getCollect", "[true]");
        shadowOf(Looper.getMainLooper()).idle();
        // getCollect with true shows the collected image.
        assertEquals(R.drawable.collected, resId(R.id.live_collect));
    }

    @Test
    public void vodReplaysTheRecordedRoomWithHistorySeekAndPause() throws Exception {
        call("startLive", startArgs("gs-live", false));
        await(() -> ShadowToast.showedToast(main.getString(R.string.join_suc)));
        // Twelve chat lines are sent in the live room so the replay has history to deliver.
        for (int i = 1; i <= 12; i++) call("chatLive", "[\"line " + i + "\",\"m" + i + "\"]");
        call("leaveLive", "[]");
        toJs.clear();

        call("vod", "[\"vod-pwd\",\"wc-gs-live\"]");
        await(() -> count("3", "line 12") == 1);
        assertEquals("both history pages came", 1, count("3", "line 1\""));
        SeekBar progress = main.findViewById(R.id.vod_progress);
        PcPlayerView player = (PcPlayerView) field(gensee(), "pcPlayerView");
        await(() -> player.vodIsPlaying);

        progress.setProgress(80);
        // Only onStopTrackingTouch starts the seek, so the listener is called directly after
        // setting 80.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        progress.setProgress(0);
        // Progress is reset to 0 first, so reaching 79 or more can only come from the player
        // reporting the new position.
        await(() -> progress.getProgress() >= 79);

        main.findViewById(R.id.vod_start).performClick();
        await(() -> !player.vodIsPlaying);
        // Pausing switches the start button back to the play image.
        assertEquals(R.drawable.vod_video_play_normal, shadowOf(((ImageView) main.findViewById(R.id.vod_start)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vodOfAnIdWithoutRecordingIsRefused() throws Exception {
        call("startLive", startArgs("gs-replay", false));
        awaitMessage("1");
        call("vod", "[\"vod-pwd\",\"wc-never-live\"]");
        // Real-time wait so a late answer for the unrecorded id would have time to show.
        idleFor(2000);
        // No recording means the vod controls are never created.
        assertNull(main.findViewById(R.id.vod_progress));
        assertFalse(((PcPlayerView) field(gensee(), "pcPlayerView")).vodIsPlaying);
    }

    @Test
    public void leaveLiveReleasesAndCallsBeforeAnyStartDoNoHarm() throws Exception {
        // Lifecycle calls and actions sent before any startLive must not fail or send anything to
        // JS.
        plugin.onResume(false);
        plugin.onPause(false);
        plugin.onConfigurationChanged(main.getResources().getConfiguration());
        call("chatLive", "[\"early\",\"m0\"]");
        call("qaLive", "[\"early?\"]");
        call("vod", "[\"pwd\",\"wc-gs-live\"]");
        idleFor(1500);
        assertTrue(toJs.isEmpty());

        call("startLive", startArgs("gs-live", false));
        await(() -> ShadowToast.showedToast(main.getString(R.string.join_suc)));
        toJs.clear();
        call("leaveLive", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving sends "11" and then "7", in that order.
        assertEquals(Arrays.asList("11", "7"), types());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.live_player_layout).getVisibility());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        plugin.onDestroy();
    }

    @Test
    public void unknownRoomEndsQuietlyAndUnreachableServerIsReported() throws Exception {
        call("startLive", startArgs("no-such-room", false));
        // An unknown room gives a "1" message with status 0 and nothing after it.
        JSONObject detail = awaitMessage("1").getJSONObject("extraData");
        assertEquals(0, detail.getInt("status"));
        idleFor(500);
        assertEquals(Arrays.asList("1"), types());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.live_player_layout).getVisibility());

        // With the server stopped, every backend request fails.
        backend.stop();
        toJs.clear();
        call("startLive", startArgs("gs-live", false));
        idleFor(1000);
        // Exactly two "0" messages arrive, and no toast is shown.
        assertEquals("the detail and the lecturer check failed", Arrays.asList("0", "0"), types());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Positions matter: index 3 is the room id, 5 the user name, 10 the mobile-publish flag, 15
     * the enter URL; other entries are passed as the page passes them.
     */
    private String startArgs(String genseeId, boolean mobilePublish) {
        String b = backend.url();
        return new JSONArray(Arrays.asList(b + "/gensee/access", b + "/gensee/detail", "", genseeId, "", "Tom",
                JSONObject.NULL, b, "5", JSONObject.NULL, mobilePublish, b + "/gensee/terminal/", "u1",
                b + "/gensee/lecturer", 42, b + "/gensee/enter", 0.1)).toString();
    }

    private void call(String action, String args) throws Exception {
        // Every call must be accepted by execute; each result string must be a JSON object, or the
        // callback throws an AssertionError.
        assertTrue(plugin.execute(action, new CordovaArgs(new JSONArray(args)), new CallbackContext(action, webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                try {
                    synchronized (toJs) {
                        toJs.add(new JSONObject(result.getStrMessage()));
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }));
    }

    private Object gensee() throws Exception {
        // Follows plugin.liveConInter to its genseeBusinessController.
        return field(field(plugin, "liveConInter"), "genseeBusinessController");
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through the superclasses, so private fields declared
        // higher up are found; if no class declares the name, NoSuchFieldException is thrown.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private int resId(int viewId) {
        // Returns the resource id that Robolectric records for the drawable the ImageView shows.
        return shadowOf(((ImageView) main.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private List<String> types() throws Exception {
        List<String> types = new ArrayList<>();
        synchronized (toJs) {
            for (JSONObject message : toJs) types.add(message.getString("methodName"));
        }
        return types;
    }

    /**
     * Returns the first message of that type in arrival order, or null if none has come.
     */
    private JSONObject message(String type) throws Exception {
        synchronized (toJs) {
            for (JSONObject message : toJs) if (type.equals(message.getString("methodName"))) return message;
        }
        return null;
    }

    private int count(String type, String text) throws Exception {
        int n = 0;
        synchronized (toJs) {
            for (JSONObject message : toJs) {
                // Matches the text anywhere in the serialized message, including extraData.
                if (type.equals(message.getString("methodName")) && message.toString().contains(text)) n++;
            }
        }
        return n;
    }

    private JSONObject awaitMessage(String type) throws Exception {
        // Exceptions count as not yet, so a message without methodName does not end the wait
        // early.
        await(() -> {
            try {
                return message(type) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return message(type);
    }

    private Intent awaitStarted() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in the
        // array for return.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    interface Check {
        /**
         * Unlike BooleanSupplier, a Check may throw checked exceptions such as JSONException.
         */
        boolean ok() throws Exception;
    }

    private void await(Check check) throws Exception {
        // Five seconds of wall-clock time; each round moves the looper 100 ms and sleeps 20 ms so
        // other threads can deliver answers, and on timeout the failure shows toJs.
        long until = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue("timed out; JS got " + toJs, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void idleFor(long ms) throws Exception {
        // Time is wall-clock; since each round advances the looper 100 ms but sleeps only 20 ms,
        // idleFor(1000) can move the looper clock several seconds.
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
