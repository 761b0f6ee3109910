/*
 * Drives the watch screen against stub live, media and backend servers that LiveScreens starts.
 * setUp registers two webinars and their recordings. Each test opens one through open(), which
 * waits until the playback fragment exists and the play state reads playing. The test then clicks
 * views and checks texts, toasts, the backend's collect map or the UPnP renderer's state.
 * playUntil moves the main looper's clock forward so timed playback events fire. castToNewTv and
 * field are static so they can be called without an instance, and field reads private members by
 * reflection.
 */
package com.pelvador.uilibs.watch;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvador.LiveTesting;
import com.pelvador.business.WatchPlayback;
import com.pelvador.uilibs.LiveScreens;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.chat.MessageChatData;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The page opens a finished webinar (status 3); the legacy API's recording plays
 * with its comments and document pages, the detail tab collects and shares, a TV casts the recording,
 * and a recording of the v3 API plays by its record id and sign.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchPlaybackJobTest {
    /**
     * JUnit 4 builds a new test instance for each test, so each test gets its own LiveScreens,
     * started in setUp and stopped in tearDown.
     */
    private final LiveScreens screens = new LiveScreens();
    /**
     * Set by open(), and replaced again by the second launch in the v3 test.
     */
    private WatchActivity activity;

    @Before
    public void setUp() throws Exception {
        screens.start();
        // the legacy API's recording (the v3 API answers 512502) and a recording of the v3 API
        LiveServer.Webinar webinar = screens.live.addWebinar("100002", screens.live.addAccount("host", "123456", "Host"));
        webinar.errorCode = 512502;
        webinar.type = 4;
        // Points the recording's dispatch host at the stub media server's base address, with a
        // trailing slash appended.
        webinar.dispatchHost = screens.media.base() + "/";
        screens.servers.record(webinar);
        // No errorCode is set on this webinar, and it shares the first webinar's host account.
        LiveServer.Webinar v3 = screens.live.addWebinar("100006", webinar.host);
        v3.type = 4;
        screens.servers.record(v3);
    }

    /**
     * Launches WatchActivity from a message built for the webinar with status 3 and a false flag,
     * then blocks in await. Both conditions are needed, because a non-null fragment alone can
     * appear before the play state text has switched to playing.
     */
    private void open(String webinarId) throws Exception {
        activity = screens.open(screens.msg(webinarId, 3, false), WatchActivity.class).get();
        LiveTesting.await(() -> activity.playbackFragment != null && text(R.id.live_play_state).equals(activity.getString(R.string.pelvador_playing)));
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** Lets playback run on the app's clock, half a second at a time, until done or 50 s have passed. */
    private static void playUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper for 500 ms of simulated time, so at most 100 rounds
        // cover 50 s. Reaching the limit returns without failing, so callers assert the condition
        // themselves, as the first test does after waiting for the document page.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // A short real sleep gives threads outside the looper time to post their results
            // before the next round.
            Thread.sleep(20);
        }
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string when the view is not there yet, so the contains and equals
        // checks inside await lambdas do not throw.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void playbackWithCommentsDocumentsAndNoQuestions() throws Exception {
        open("100002");
        assertNull(activity.questionFragment);
        // the document page of the recording's first seconds
        // the replay hands a page over once playback has passed its time
        playUntil(() -> text(R.id.doc_page).contains("d1 / 1"));
        // The shown text is passed as the failure message, so a failing run prints the page that
        // was on screen.
        assertTrue(text(R.id.doc_page), text(R.id.doc_page).contains("d1 / 1"));
        // Clicking the chat input opens inputView. Its child at index 1 is clicked as the send
        // control, so this relies on the layout's child order.
        activity.findViewById(R.id.chat_input_tv).performClick();
        activity.inputView.getEditText().setText("nice talk");
        ((android.view.ViewGroup) activity.inputView).getChildAt(1).performClick();
        ListView comments = activity.findViewById(R.id.chat_list);
        // The list fills asynchronously, so the test waits until it holds exactly one item before
        // reading item 0.
        LiveTesting.await(() -> comments.getAdapter().getCount() == 1);
        assertEquals("nice talk", ((MessageChatData) comments.getAdapter().getItem(0)).text);
    }

    @Test
    public void detailTabCollectsAndShares() throws Exception {
        open("100002");
        ((android.view.ViewGroup) activity.findViewById(R.id.radio_tabs_new)).getChildAt(3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentDetail).getVisibility());
        // Expects the title to be the finish-tip string directly followed by the stub's webinar
        // name.
        assertEquals(activity.getString(R.string.pelvador_finish_tip) + "Lesson 100002", text(R.id.live_detail_title));
        activity.findViewById(R.id.detail_collect_btn).performClick();
        // The toast comes after an asynchronous request, so the test waits for the toast instead
        // of asserting at once.
        LiveTesting.await(() -> activity.getString(R.string.pelvador_collect_suc).equals(ShadowToast.getTextOfLatestToast()));
        // The backend stub stores the collect with businessId b-100002 for webinar 100002.
        assertEquals("b-100002", screens.backend.collects.values().iterator().next().get("businessId"));
        // A second click on the same button toggles to uncollect, which empties the backend's
        // collect map.
        activity.findViewById(R.id.detail_collect_btn).performClick();
        LiveTesting.await(() -> activity.getString(R.string.pelvador_uncollect_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screens.backend.collects.isEmpty());
        // share goes through the popup the app handed to the launcher
        activity.findViewById(R.id.detail_share_btn).performClick();
    }

    @Test
    public void castsTheRecordingToATv() throws Exception {
        open("100002");
        Service av = castToNewTv(activity, screens);
        // The transport URI handed to the renderer must end with the recording's /vod/100002.m3u8
        // path. The URI is also the failure message.
        assertTrue(av.getState("AVTransportURI"), av.getState("AVTransportURI").endsWith("/vod/100002.m3u8"));
        // The popup and its PopupWindow are private fields, so both are reached through field().
        Object popu = field(activity, WatchActivity.class, "devicePopu");
        View content = (View) ((android.widget.PopupWindow) field(popu, popu.getClass(), "popupWindow")).getContentView();
        content.findViewById(R.id.device_pause).performClick();
        // Pause and stop reach the renderer asynchronously, so each is checked by awaiting its
        // TransportState.
        LiveTesting.await(() -> "PAUSED_PLAYBACK".equals(av.getState("TransportState")));
        content.findViewById(R.id.device_stop).performClick();
        LiveTesting.await(() -> "STOPPED".equals(av.getState("TransportState")));
    }

    @Test
    public void v3RecordingPlaysByItsRecordIdAndAMissingOneIsReported() throws Exception {
        open("100006");
        // Reads the presenter's private watchPlayback field to check duration and position
        // directly.
        WatchPlayback playback = (WatchPlayback) field(activity.mPresenter, WatchPlaybackPresenter.class, "watchPlayback");
        assertEquals(20000, playback.getDuration());
        long first = playback.getCurrentPosition();
        // Advances the clock until the position passes the value recorded just before.
        playUntil(() -> playback.getCurrentPosition() > first);
        assertTrue("the progress moves", playback.getCurrentPosition() > first);

        // a recording the VOD server does not hand out is told, and the screen stays
        screens.live.addWebinar("100007", screens.live.addAccount("h7", "1", "H7")).type = 4;
        // Launches directly instead of calling open(), because open() waits for a playing state
        // that this webinar never reaches.
        activity = screens.open(screens.msg("100007", 3, false), WatchActivity.class).get();
        LiveTesting.await(() -> "record not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.pelvador_not_playing), text(R.id.live_play_state));
    }

    /** Picks a new TV in the screen's cast popup and returns its AVTransport once it plays. */
    static Service castToNewTv(WatchActivity activity, LiveScreens screens) throws Exception {
        // The await below expects exactly one entry, so this must be the only renderer in the
        // registry.
        RemoteDevice tv = new RemoteDevice("uuid:tv1", "Living room TV", new UDADeviceType("MediaRenderer"));
        screens.upnp.getRegistry().addDevice(tv);
        // Opens the device popup, whose list is then read from the private fields devicePopu and
        // listView.
        activity.showDevices();
        Object popu = field(activity, WatchActivity.class, "devicePopu");
        ListView devices = (ListView) field(popu, popu.getClass(), "listView");
        LiveTesting.await(() -> devices.getAdapter().getCount() == 1);
        // Clicks position 0 through its laid-out child view, so the list must already show its
        // first row, which the await above ensures.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Service av = tv.findService(new UDAServiceType("AVTransport"));
        // Returns only after the renderer reports PLAYING, so callers can act on a running
        // transport.
        LiveTesting.await(() -> "PLAYING".equals(av.getState("TransportState")));
        return av;
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        // Looks the field up on the given type rather than on owner's runtime class. A private
        // field declared higher in the hierarchy is read by naming its class, and a wrong name
        // throws NoSuchFieldException.
        Field f = type.getDeclaredField(name);
        // Needed because the fields read this way are private.
        f.setAccessible(true);
        return f.get(owner);
    }
}
