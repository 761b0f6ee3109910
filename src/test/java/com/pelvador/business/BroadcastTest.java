/*
 * Robolectric tests of the host-side Broadcast against LiveServer. setUp starts the server and
 * SDK, adds a host account and webinar 100001, and registers two cameras. builder wires a push
 * listener that writes state changes and errors into log as strings. The tests wait on log, events
 * and chats, which are filled from other threads, through LiveTesting.await. initBroadcast loads
 * webinar info the way an app would before it is set on a Broadcast.
 */
package com.pelvador.business;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.common.LiveParam;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.LivePusher;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;
import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastTest {
    private LiveServer server;
    private LiveServer.User host;
    private Broadcast broadcast;
    /**
     * Written from callback threads and read by the await loops, hence copy-on-write lists.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<MessageServer.MsgInfo> events = new CopyOnWriteArrayList<>();
    private final List<ChatServer.ChatInfo> chats = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        host = server.addAccount("host", "123456", "Host");
        server.addWebinar("100001", host).type = 2;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Index 0 gets a default CameraInfo and index 1 a front-facing one, so changeCamera has
        // two cameras to switch between.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        // Tests that clear the field at the end have already destroyed their broadcasts
        // themselves.
        if (broadcast != null) broadcast.destroy();
        server.stop();
    }

    @Test
    public void hostPushesSwitchesCameraAndMuteAndGetsChatAndRoomMessages() throws Exception {
        // Chat and message callbacks fill chats and events; only the chat connection is logged,
        // because the first wait needs it.
        broadcast = builder().cameraView(camera())
                .chatCallback(new ChatServer.Callback() {
                    @Override
                    public void onChatServerConnected() {
                        log.add("chat connected");
                    }

                    @Override
                    public void onChatServerClosed() {
                    }

                    @Override
                    public void onConnectFailed() {
                    }

                    @Override
                    public void onChatMessageReceived(ChatServer.ChatInfo chatInfo) {
                        chats.add(chatInfo);
                    }
                })
                .messageCallback(new MessageServer.Callback() {
                    @Override
                    public void onEvent(MessageServer.MsgInfo msgInfo) {
                        events.add(msgInfo);
                    }

                    @Override
                    public void onMsgServerConnected() {
                    }

                    @Override
                    public void onMsgServerClosed() {
                    }

                    @Override
                    public void onConnectFailed() {
                    }
                }).build();
        broadcast.setWebinarInfo(initBroadcast("100001"));
        broadcast.start();
        // The push state and the chat connection both arrive asynchronously, so the test waits for
        // both before checking for errors.
        LiveTesting.await(() -> log.contains("state START") && log.contains("chat connected"));
        // the server took the start: the room's viewers get live_start as event 33
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 33));
        // No error may have been logged during start; the whole log becomes the failure message.
        assertFalse(log.toString(), log.stream().anyMatch(l -> l.startsWith("error")));
        // Starting a push that is already started must report error 20101 with extra 0.
        broadcast.start();
        assertTrue(log.contains("error 20101 0"));

        // Only the sign of changeCamera's result is checked; any value from 0 upward passes.
        assertTrue(broadcast.changeCamera() >= 0);
        // The push starts muted in this setup, so unmuting must flip isMute.
        assertTrue(broadcast.isMute());
        broadcast.setMute(false);
        assertFalse(broadcast.isMute());

        Answer<Void> sent = new Answer<>();
        // WatchPlaybackTest.to adapts the Answer to the send callback; a code of 200 means the
        // server accepted the message.
        broadcast.sendChat("we are live", WatchPlaybackTest.to(sent));
        assertEquals(200, sent.await().code);
        // The host's own message must come back through the chat server with its text intact.
        LiveTesting.await(() -> chats.stream().anyMatch(c -> c.msgData != null && "we are live".equals(c.msgData.text)));
        // The admin endpoint stands in for a host console pushing a room announcement, which
        // reaches the message callback as event 9.
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&type=room_announcement&data="
                + URLEncoder.encode("{\"room_announcement_text\":\"five minutes\"}", "UTF-8"));
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 9));

        broadcast.stop();
        LiveTesting.await(() -> log.contains("state STOP"));
    }

    @Test
    public void refusedOrStreamOnlyStartsReachTheCallbackAndDestroyReleasesThePusher() throws Exception {
        server.addWebinar("100001", host); // live already: the server refuses another start
        server.addWebinar("100002", host).errorCode = 512503;
        server.addWebinar("100003", host).errorCode = 512502;
        // stream-only pushes report to the callback: a second start (v3), the room's refusal (legacy h5, live already)
        Broadcast streamOnly = builder().stream(true).build();
        streamOnly.setWebinarInfo(initBroadcast("100001"));
        streamOnly.start();
        streamOnly.start();
        // The second start of a stream-only push also reports 20101 to the listener.
        assertTrue(log.toString(), log.contains("error 20101 0"));
        // Each stream-only push is destroyed before the next one is built for another webinar.
        streamOnly.destroy();
        streamOnly = builder().stream(true).build();
        streamOnly.setWebinarInfo(initBroadcast("100002"));
        // started while the room is being entered: it starts once the room is entered
        streamOnly.start();
        // The refusal of the deferred start arrives as error 20102; its extra value is not
        // checked.
        LiveTesting.await(() -> log.stream().anyMatch(l -> l.startsWith("error 20102 ")));
        streamOnly.destroy();
        // a stream-only flash push has no chat server: asking for chat records fails
        streamOnly = builder().stream(true).build();
        streamOnly.setWebinarInfo(initBroadcast("100003"));
        Answer<Void> records = new Answer<>();
        streamOnly.acquireChatRecord(true, new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                records.success(null);
            }

            @Override
            public void onFailed(int errorcode, String message) {
                records.error(errorcode, message);
            }
        });
        // The stream-only push's chat-record request ends in onFailed with code 20001.
        assertEquals(20001, records.await().code);
        streamOnly.destroy();

        // Each webinar is pushed with a camera view; log is cleared first so each round waits only
        // on its own states.
        for (String id : new String[]{"100001", "100002", "100003"}) {
            log.clear();
            WebinarInfo info = initBroadcast(id);
            // Only for 100002 is the vss room entered beforehand, using the token and room id from
            // the webinar info; entry must answer 200.
            if ("100002".equals(id)) {
                Answer<Void> entered = new Answer<>();
                VssRoomManager.getInstance().enterRoom(info.vss_token, info.vss_room_id, new pelvador.com.vss2.CallBack<ResponseRoomInfo>() {
                    @Override
                    public void onSuccess(ResponseRoomInfo data) {
                        entered.success(null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        entered.error(errorCode, errorMsg);
                    }
                });
                // If entry fails, the server's message becomes the assertion message.
                assertEquals(entered.await().msg, 200, entered.code);
            }
            broadcast = builder().cameraView(camera()).build();
            broadcast.setWebinarInfo(info);
            broadcast.start();
            LiveTesting.await(() -> log.contains("state START"));
            // the v3 and h5 pushes stop when the server refuses the start; flash has no such start
            if ("100003".equals(id)) broadcast.stop();
            // For 100001 and 100002, STOP arrives without any stop call.
            LiveTesting.await(() -> log.contains("state STOP"));
            broadcast.destroy();
            // The pusher is reached through the private fields push and then mPelvadorPushLive, to
            // confirm that destroy left it in state NONE.
            Object push = ReflectionHelpers.getField(broadcast, "push");
            assertEquals(id, Constants.State.NONE, ((LivePusher) ReflectionHelpers.getField(push, "mPelvadorPushLive")).getState());
        }
        // Already destroyed inside the loop, so tearDown must not destroy it again.
        broadcast = null;
    }

    @Test
    public void blacklistedDeviceGetsAnAllowedSizeAndRate() throws Exception {
        // Sets the static device model to a blacklisted one before getPushParam reads it.
        ReflectionHelpers.setStaticField(LiveParam.class, "device_type", "HUAWEI P7-L07");
        LiveParam.PushParam param = LiveParam.getPushParam();
        param.setPixel(1280, 720);
        param.setFrame_rate(25);
        // no rate is allowed at 720p on this model: 480p at its highest allowed rate goes out
        JSONObject sent = new JSONObject(param.getParamStr());
        assertEquals("640x480 15", sent.getInt("width") + "x" + sent.getInt("height") + " " + sent.getInt("frame_rate"));
        assertEquals(-1, param.getParamState());
    }

    private static WebinarInfo initBroadcast(String id) throws Exception {
        Answer<WebinarInfo> info = new Answer<>();
        PelvadorSDK.initBroadcast(id, "", new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                info.success(webinarInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                info.error(errorCode, errorMsg);
            }
        });
        // On a failed load, the server's message becomes the assertion message.
        assertEquals(info.await().msg, 200, info.code);
        return info.data;
    }

    private static VHVideoCaptureView camera() {
        // Each capture view gets its own fully set-up activity as its context.
        return new VHVideoCaptureView(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private Broadcast.Builder builder() {
        // Only state changes and errors are logged, as "state X" and "error code extra"; the tests
        // match exactly these strings.
        return new Broadcast.Builder().config(new VHLivePushConfig()).callback(new VHPlayerListener() {
            @Override
            public void onStateChanged(Constants.State state) {
                log.add("state " + state);
            }

            @Override
            public void onEvent(int event, String msg) {
            }

            @Override
            public void onError(int errorCode, int extra, String msg) {
                log.add("error " + errorCode + " " + extra);
            }
        });
    }
}
