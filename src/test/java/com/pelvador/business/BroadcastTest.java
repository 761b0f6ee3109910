package com.pelvador.business;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.push.VHLivePushConfig;
import com.pelvador.push.VHVideoCaptureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastTest {
    private LiveServer server;
    private Broadcast broadcast;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<MessageServer.MsgInfo> events = new CopyOnWriteArrayList<>();
    private final List<ChatServer.ChatInfo> chats = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        server.addWebinar("100001", server.addAccount("host", "123456", "Host")).type = 2;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        if (broadcast != null) broadcast.destroy();
        server.stop();
    }

    @Test
    public void hostPushesSwitchesCameraAndMuteAndGetsChatAndRoomMessages() throws Exception {
        Answer<WebinarInfo> info = new Answer<>();
        PelvadorSDK.initBroadcast("100001", "", new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                info.success(webinarInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                info.error(errorCode, errorMsg);
            }
        });
        assertEquals(info.await().msg, 200, info.code);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        broadcast = new Broadcast.Builder().cameraView(new VHVideoCaptureView(activity)).config(new VHLivePushConfig())
                .callback(new VHPlayerListener() {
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
                })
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
        broadcast.setWebinarInfo(info.data);
        broadcast.start();
        LiveTesting.await(() -> log.contains("state START") && log.contains("chat connected"));
        // the server took the start: the room's viewers get live_start as event 33
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 33));
        assertFalse(log.toString(), log.stream().anyMatch(l -> l.startsWith("error")));
        broadcast.start();
        assertTrue(log.contains("error 20101 0"));

        assertTrue(broadcast.changeCamera() >= 0);
        assertTrue(broadcast.isMute());
        broadcast.setMute(false);
        assertFalse(broadcast.isMute());

        Answer<Void> sent = new Answer<>();
        broadcast.sendChat("we are live", WatchPlaybackTest.to(sent));
        assertEquals(200, sent.await().code);
        LiveTesting.await(() -> chats.stream().anyMatch(c -> c.msgData != null && "we are live".equals(c.msgData.text)));
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&type=room_announcement&data="
                + URLEncoder.encode("{\"room_announcement_text\":\"five minutes\"}", "UTF-8"));
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 9));

        broadcast.stop();
        LiveTesting.await(() -> log.contains("state STOP"));
    }
}
