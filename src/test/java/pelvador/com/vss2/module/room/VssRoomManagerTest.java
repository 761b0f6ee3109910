/*
 * Runs VssRoomManager against a LiveServer started by LiveTesting, with webinar 100001 owned by a
 * host account and viewers ann and bob. enterAsAnn sets the SDK user info and enters with a token
 * for Ann. It then registers the message and connection listeners and waits for STATE_CONNECTED
 * before a test goes on. Incoming messages are gathered in a list and looked up by type. tearDown
 * leaves the room so that the static enter flag and room info do not carry into the next test.
 */
package pelvador.com.vss2.module.room;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.ims.VHIM;
import com.pelvador.message.ConnectServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.VssSdk;
import pelvador.com.vss2.data.MessageData;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.data.VssMessageAnnouncementData;
import pelvador.com.vss2.data.VssMessageChatData;
import pelvador.com.vss2.module.chat.VssChatManager;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;
import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VssRoomManagerTest {
    private LiveServer server;
    private LiveServer.User ann, bob;
    /**
     * A copy-on-write list lets the test thread iterate in find while listener callbacks add
     * messages.
     */
    private final List<MessageData> messages = new CopyOnWriteArrayList<>();
    /**
     * The field is volatile so the test thread's await sees the state written by the listener
     * callback.
     */
    private volatile ConnectServer.State state;

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        ann = server.addAccount("ann", "1", "Ann");
        bob = server.addAccount("bob", "1", "Bob");
    }

    @After
    public void tearDown() {
        VssRoomManager.leaveRoom();
        server.stop();
    }

    /**
     * Adapts an Answer to a CallBack: onSuccess goes to success(data) and onError to error(code,
     * msg), so tests read await().data or await().code.
     */
    static <T> CallBack<T> to(Answer<T> answer) {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T data) {
                answer.success(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer.error(errorCode, errorMsg);
            }
        };
    }

    private ResponseRoomInfo enterAsAnn() throws Exception {
        PelvadorSDK.getInstance().setUserInfo(new JSONObject().put("nickname", "Ann").put("avatar", "a.png").toString());
        Answer<ResponseRoomInfo> entered = new Answer<>();
        // "room_100001" is the room of the webinar added in setUp.
        VssRoomManager.getInstance().enterRoom(server.tokenFor(ann, "2"), "room_100001", to(entered));
        ResponseRoomInfo info = entered.await().data;
        VssRoomManager.getInstance().setVssMessageListener(new IVssMessageListener() {
            @Override
            public void onMessage(MessageData messageData) {
                messages.add(messageData);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        VssRoomManager.getInstance().setVssCallBackListener(new IVssCallBackListener() {
            @Override
            public void onStateChanged(ConnectServer.State s, int code) {
                state = s;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        // Waiting for the connection keeps messages sent right after entering from being missed.
        LiveTesting.await(() -> state == ConnectServer.State.STATE_CONNECTED);
        return info;
    }

    /**
     * Waits until a message of the given type has arrived, then returns the first one. find scans
     * in arrival order and gives null when nothing matches.
     */
    private MessageData received(String type) throws Exception {
        LiveTesting.await(() -> find(type) != null);
        return find(type);
    }

    private MessageData find(String type) {
        for (MessageData m : messages) if (type.equals(m.getType())) return m;
        return null;
    }

    @Test
    public void enterReceiveSendListAndLeave() throws Exception {
        ResponseRoomInfo info = enterAsAnn();
        assertTrue(VssRoomManager.enter);
        assertEquals(ann.id, info.getThird_party_user_id());
        assertEquals("ch_100001", info.getChannel_id());
        assertEquals(1, info.getStatus());
        assertEquals("0", info.getUserStatus().getIs_banned());
        assertEquals("Ann", VssSdk.getInstance().getNickName());

        // another client in the room replies to Ann and mentions her
        PelvadorSDK.getInstance().setUserInfo(new JSONObject().put("third_party_user_id", bob.id).put("nickname", "Bob").toString());
        VHIM other = new VHIM("ch_100001", server.tokenFor(bob, "2"));
        other.join();
        JSONObject context = new JSONObject().put("nickname", "Bob")
                .put("atList", new JSONArray().put(new JSONObject().put("nick_name", "Ann")))
                .put("replyMsg", new JSONObject().put("nick_name", "Ann").put("content", new JSONObject().put("text_content", "q?")));
        // The text "hi ***Ann" is expected to arrive at Ann's listener as "hi @Ann", with the
        // reply context kept.
        other.sendMsgWithContext("hi ***Ann", context.toString(), null);
        VssMessageChatData chat = (VssMessageChatData) received("text").getT();
        assertEquals("hi @Ann", chat.getText_content());
        assertEquals("Bob", chat.getNickname());
        assertEquals("q?", chat.getReplyMsg().getContent().getText_content());
        other.leave();

        // a host's event posted to the server
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&type=room_announcement&data=" + java.net.URLEncoder.encode("{\"room_announcement_text\":\"Welcome\"}", "UTF-8"));
        assertEquals("Welcome", ((VssMessageAnnouncementData) received("room_announcement").getT()).getRoom_announcement_text());

        Answer<Object> sent = new Answer<>();
        VssRoomManager.getInstance().sendMsg("my words", "", to(sent));
        assertEquals(200, sent.await().code);
        Answer<List<ResponseChatInfo>> history = new Answer<>();
        VssChatManager.getInstance().chatLists("1", "20", "", to(history));
        List<ResponseChatInfo> list = history.await().data;
        // The history is expected newest first: Ann's later "my words" at index 0 and Bob's
        // earlier mention at index 1.
        assertEquals(2, list.size());
        assertEquals("my words", list.get(0).getData().getText_content());
        assertEquals("Ann", list.get(1).getContext().getAtList().get(0).getNickName());

        // Leaving clears the enter flag and the room info; after that, sendMsg is expected to fail
        // with code -1.
        VssRoomManager.leaveRoom();
        assertFalse(VssRoomManager.enter);
        assertNull(VssRoomManager.getInstance().getRoomInfo());
        Answer<Object> afterLeave = new Answer<>();
        VssRoomManager.getInstance().sendMsg("late", "", to(afterLeave));
        assertEquals(-1, afterLeave.await().code);
    }

    @Test
    public void badTokenIsRefusedAndViewerLacksHostPermissions() throws Exception {
        Answer<ResponseRoomInfo> refused = new Answer<>();
        VssRoomManager.getInstance().enterRoom("no-such-token", "room_100001", to(refused));
        // The server's ERR_TOKEN comes back as the error code, and enter stays false.
        assertEquals(LiveServer.ERR_TOKEN, refused.await().code);
        assertFalse(VssRoomManager.enter);

        enterAsAnn();
        Answer<Object> switchDoc = new Answer<>();
        // Ann entered as a viewer, so switching the document is expected to be refused with code
        // 1001.
        new RoomPresenter().roomSwitchDoc("1", to(switchDoc));
        assertEquals(1001, switchDoc.await().code);

        // a ban aimed at Ann updates the cached status
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&service_type=service_im&type=disable&data="
                + java.net.URLEncoder.encode("{\"target_id\":\"" + ann.id + "\"}", "UTF-8"));
        // received waits for the disable message to reach the listener; the cached user status is
        // expected to read "1" by then.
        received("disable");
        assertEquals("1", VssRoomManager.getInstance().getRoomInfo().getUserStatus().getIs_banned());

        // muting everyone updates the room's cached flag too
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&service_type=service_im&type=disable_all&data={}");
        received("disable_all");
        assertEquals("1", VssRoomManager.getInstance().getRoomInfo().getAttributes().getAll_banned());
    }
}
