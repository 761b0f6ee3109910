/*
 * Checks the interactive room flow against a stub live server: each test starts the server,
 * initialises the SDK, registers webinar 100001 with a host and a viewer account, and builds an
 * InterActive whose room callbacks only append short strings to a shared log. Calls that take a
 * RequestCallback are adapted to LiveTesting Answers and awaited for their code. Room events
 * arrive asynchronously, so the tests poll the log until the expected entry shows up. The second
 * test covers init's refusals for a guest without a nickname and without camera permission.
 */
package com.pelvador.business_interactive;

import android.Manifest;
import android.app.Application;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.UserInfo;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterActiveTest {
    private LiveServer server;
    private InterActive interActive;
    /**
     * Callbacks write to this list and the polling waits read it, possibly from different threads,
     * so it uses a copy-on-write list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub server must be up before the webinar and accounts below can be registered on
        // it.
        server = LiveTesting.start();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        // Webinar 100001 belongs to the host account; both tests pass this id to init.
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        // The viewer account that login() signs in with.
        server.addAccount("ann", "pw", "Ann");
        // Only connection, error, publish, unpublish and status callbacks record anything, because
        // those are the only events the tests wait for.
        interActive = new InterActive(RuntimeEnvironment.getApplication(), new Rtc.RoomCallback() {
            @Override
            public void onDidConnect() {
                log.add("connect");
            }

            @Override
            public void onDidError() {
                log.add("error");
            }

            @Override
            public void onDidPublishStream() {
                log.add("publish");
            }

            @Override
            public void onDidUnPublishStream() {
                log.add("unpublish");
            }

            @Override
            public void onDidSubscribeStream(Stream stream, VHRenderView view) {
            }

            @Override
            public void onDidRoomStatus(Room room, Room.VHRoomStatus vhRoomStatus) {
                // The entry embeds the enum's string form, so the final wait builds the same text
                // from VHRoomStatusDisconnected.
                log.add("status " + vhRoomStatus);
            }

            @Override
            public void onDidRemoveStream(Room room, Stream stream) {
            }
        }, new MessageServer.Callback() {
            @Override
            public void onEvent(MessageServer.MsgInfo msgInfo) {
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
        });
    }

    @After
    public void tearDown() {
        interActive.onDestroy();
        // The SDK keeps the logged-in user in a static field, so it is cleared to make the next
        // test start logged out.
        PelvadorSDK.user = null;
        server.stop();
    }

    /**
     * Turns a RequestCallback into an Answer: success completes it with null data, and an error
     * passes the code and message through.
     */
    private static RequestCallback to(Answer<Void> answer) {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                answer.success(null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer.error(errorCode, errorMsg);
            }
        };
    }

    /**
     * Logs in as ann and blocks until the SDK answers, so init in the first test runs as a
     * logged-in viewer.
     */
    private void login() throws Exception {
        Answer<UserInfo> answer = new Answer<>();
        PelvadorSDK.login("ann", "pw", new UserInfoDataSource.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                answer.success(userInfo);
            }

            @Override
            public void onError(int errorCode, String reason) {
                answer.error(errorCode, reason);
            }
        });
        answer.await();
    }

    @Test
    public void loggedInViewerJoinsPublishesMutesSwitchesAndLeaves() throws Exception {
        login();
        // Camera permission is granted first, because the second test shows init refusing with
        // code 20003 when it is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Answer<Void> init = new Answer<>();
        interActive.init("100001", "", "", "", to(init));
        // The Answer's message is the assertion text, so a failing init reports the server's
        // reason next to the unexpected code.
        assertEquals(init.await().msg, 200, init.code);

        // A local view and stream must exist before enterRoom and publish; the first stream type
        // is used.
        interActive.setLocalView(new VHRenderView(RuntimeEnvironment.getApplication()), Stream.PelvadorStreamType.values()[0], "ann");
        assertNotNull(interActive.getLocalStream());
        interActive.enterRoom();
        // enterRoom only starts connecting, so publish waits for the connect callback.
        LiveTesting.await(() -> log.contains("connect"));
        interActive.publish();
        LiveTesting.await(() -> log.contains("publish"));
        interActive.switchCamera();
        Answer<Void> device = new Answer<>();
        interActive.switchDevice(1, 0, to(device));
        assertEquals(200, device.await().code);
        Answer<Void> down = new Answer<>();
        // unpublish reports twice: the request callback answers 200, and the room callback logs
        // "unpublish" separately, so both are checked.
        interActive.unpublish(to(down));
        assertEquals(200, down.await().code);
        LiveTesting.await(() -> log.contains("unpublish"));
        // Leaving is confirmed only by the room status callback reporting the disconnected status.
        interActive.leaveRoom();
        LiveTesting.await(() -> log.contains("status " + Room.VHRoomStatus.VHRoomStatusDisconnected));
    }

    @Test
    public void guestNeedsNickAndEmailAndTheCameraPermission() throws Exception {
        Answer<Void> guest = new Answer<>();
        // The nickname is empty while the email is set, and init fails with 20003.
        interActive.init("100001", "", "ann@example.com", "", to(guest));
        assertEquals(20003, guest.await().code);
        Answer<Void> noCamera = new Answer<>();
        // Nick and email are now present but no camera permission was granted, so the same 20003
        // comes back and the message tells the two cases apart.
        interActive.init("100001", "Ann", "ann@example.com", "", to(noCamera));
        assertEquals(20003, noCamera.await().code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_permission_setting), noCamera.msg);
    }
}
