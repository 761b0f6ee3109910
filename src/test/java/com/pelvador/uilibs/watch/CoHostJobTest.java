package com.pelvador.uilibs.watch;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvador.LiveTesting;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.uilibs.LiveScreens;
import com.pelvador.uilibs.R;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The host invites the viewer on stage. Agreeing runs the camera and mic consent dialogs and
 * publishes into the RTC room; the host's kick takes the viewer off again. A declined invitation is
 * answered to the server, and a timed-out one too where the API has a reply for it (legacy, type 3).
 */
@RunWith(RobolectricTestRunner.class)
public class CoHostJobTest {
    private final LiveScreens screens = new LiveScreens();
    private WatchActivity activity;
    /**
     * This viewer's user id, read only after the screen has joined the room.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        screens.start();
        screens.live.addWebinar("100001", screens.live.addAccount("host", "123456", "Host"));
        screens.media.startLive("/live/room_100001", 1280, 720);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** The consent dialog in front, once it shows with the given tip. */
    private Dialog dialog(int tip) throws Exception {
        // Every consent step uses the same dialog layout, so only the tip text tells the steps
        // apart.
        LiveTesting.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null ? null : d.findViewById(R.id.tv_invited_tip);
            return shown != null && d.isShowing() && shown.getText().toString().equals(activity.getString(tip));
        });
        return ShadowDialog.getLatestDialog();
    }

    private void invite() throws Exception {
        // The invitation is aimed at this viewer by target_id.
        screens.host("100001", "vrtc_connect_invite", "{\"target_id\":\"" + me + "\"}");
    }

    /** The server's answer, as the host's console reads it (the room's speakers, its channel's events). */
    private String server(String path, String form) {
        try {
            // Checked exceptions become AssertionError so that this can run inside await lambdas.
            return LiveTesting.post(screens.live, path, form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean onMic() {
        // This is true once the viewer's account id is among the room's speakers.
        return server("/v3/interacts/room/get-inav-tool-status", "room_id=room_100001").contains("\"account_id\":\"" + me + "\"");
    }

    /** The viewer's connections (legacy: chat and messages) have joined the channel, so the host's events reach them. */
    private boolean joined(String channel, int connections) {
        // The -1 limit keeps trailing empty parts, so parts minus one counts the occurrences. For
        // example, "aJoinbJoin" splits into 3 parts, which gives 2 joins.
        return server("/im/history", "channel_id=" + channel + "&type=service_online").split("Join", -1).length - 1 >= connections;
    }

    private int refusals(String channel) {
        // Each webinar has its own channel, so an earlier decline does not count toward a later
        // webinar.
        return server("/im/history", "channel_id=" + channel + "&limit=100").split("vrtc_connect_invite_refused", -1).length - 1;
    }

    @Test
    public void inviteAgreeConsentPublishKickDeclineAndTimeout() throws Exception {
        ActivityController<WatchActivity> controller = screens.open(screens.msg("100001", 2, false), WatchActivity.class);
        activity = controller.get();
        // Host events sent before the viewer's connection has joined would not reach the screen.
        LiveTesting.await(() -> activity.findViewById(R.id.statuc_bg_img).getVisibility() == View.GONE && joined("ch_100001", 1));
        me = PelvadorSDK.getUserId();
        View controls = activity.findViewById(R.id.inactive_wrapper);
        // Stage controls stay hidden until the viewer is on stage.
        assertEquals(View.GONE, controls.getVisibility());
        // the host sits in the RTC room and sees what is published there
        Room hostSide = new Room("inav_100001", new HostSide());
        hostSide.connect(new JSONObject());

        // agree: the server puts the viewer on the mic, then camera and mic are asked, then it publishes
        invite();
        dialog(R.string.pelvador_invited_tip).findViewById(R.id.tv_invited_agree).performClick();
        // The server must list the viewer as a speaker before the camera dialog is expected.
        LiveTesting.await(this::onMic);
        Dialog camera = dialog(R.string.pelvador_invited_camera_tip);
        // The camera dialog holds a live preview as its first child.
        assertTrue(((android.view.ViewGroup) camera.findViewById(R.id.invited_content)).getChildAt(0) instanceof com.pelvador.vhallrtc.client.VHRenderView);
        camera.findViewById(R.id.tv_invited_agree).performClick();
        dialog(R.string.pelvador_invited_voice_tip).findViewById(R.id.tv_invited_agree).performClick();
        LiveTesting.await(() -> controls.getVisibility() == View.VISIBLE);
        // two seconds on, the agreed camera and mic states are set
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hostSide.getRemoteStreams().iterator().hasNext());

        // the host's kick ends it: the stream leaves the room and the controls hide
        screens.host("100001", "vrtc_disconnect_success", "{\"target_id\":\"" + me + "\"}");
        LiveTesting.await(() -> controls.getVisibility() == View.GONE && activity.getString(R.string.exit_host).equals(ShadowToast.getTextOfLatestToast()));
        // After the kick, the host no longer sees the viewer's stream.
        assertFalse(hostSide.getRemoteStreams().iterator().hasNext());

        // decline answers the server
        invite();
        dialog(R.string.pelvador_invited_tip).findViewById(R.id.tv_invited_disagree).performClick();
        // A decline leaves exactly one refused event in the channel's history.
        LiveTesting.await(() -> refusals("ch_100001") == 1);

        hostSide.disconnect();
        // The host leaves the RTC room and the first screen is fully torn down before the legacy
        // webinar opens.
        controller.pause().stop().destroy();

        // a timeout is answered on the legacy API, whose reply carries it (type 3)
        LiveServer.Webinar legacy = screens.live.addWebinar("100003", screens.live.addAccount("h3", "1", "H3"));
        // The legacy stream path has no "room_" prefix: /live/100003, not /live/room_100003.
        // dispatchHost points at the media server.
        legacy.errorCode = 512502;
        legacy.dispatchHost = screens.media.base() + "/";
        screens.media.startLive("/live/100003", 640, 360);
        controller = screens.open(screens.msg("100003", 2, false), WatchActivity.class);
        activity = controller.get();
        // A legacy webinar joins two connections, for chat and messages, so this waits for 2
        // joins.
        LiveTesting.await(() -> activity.findViewById(R.id.statuc_bg_img).getVisibility() == View.GONE && joined("ch_100003", 2));
        screens.host("100003", "vrtc_connect_invite", "{\"target_id\":\"" + me + "\",\"event\":53}");
        Dialog late = dialog(R.string.pelvador_invited_tip);
        // Thirty-one seconds of looper time lets the invitation's timeout run out, which closes
        // the dialog and sends a refusal.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(late.isShowing());
        LiveTesting.await(() -> refusals("ch_100003") == 1);

        // without the camera permission the session init fails, and the agreed invite flow ends with that error
        Shadows.shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        io.reactivex.observables.ConnectableObservable<ActiveAgreeFlowController.AgreeBean> flow = new ActiveAgreeFlowController().start(activity, "100003", "", "ann", "");
        // The observer subscribes before connect() so that the error is not emitted before anyone
        // listens.
        io.reactivex.observers.TestObserver<ActiveAgreeFlowController.AgreeBean> seen = flow.test();
        flow.connect();
        LiveTesting.await(() -> seen.errorCount() == 1);
        controller.pause().stop().destroy();
    }

    /** The host's end of the RTC room; only what it is sent matters here. */
    private static class HostSide implements Room.RoomDelegate {
        public void onDidConnect(Room room, JSONObject roomInfo) {}
        public void onReconnect(int num, int max) {}
        public void onDidError(Room room, Room.VHRoomErrorStatus status, String msg) {}
        public void onDidPublishStream(Room room, Stream stream) {}
        public void onDidUnPublishStream(Room room, Stream stream) {}
        public void onDidSubscribeStream(Room room, Stream stream) {}
        public void onDidUnSubscribeStream(Room room, Stream stream) {}
        public void onDidChangeStatus(Room room, Room.VHRoomStatus status) {}
        public void onDidAddStream(Room room, Stream stream) {}
        public void onDidRemoveStream(Room room, Stream stream) {}
        public void onDidUpdateOfStream(Stream stream, JSONObject statsReport) {}
        public void onStreamMixed(JSONObject data) {}
    }
}
