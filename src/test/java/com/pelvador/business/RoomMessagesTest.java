/*
 * Drives a logged-in viewer into the message room of new-API webinar 100001 through NewH5ImManager
 * and checks what H5MessageChange hands to each callback. enter() installs collectors that put
 * message events, chat items and webinar-info changes into three lists. The server then pushes
 * host events or joins over HTTP, and the test polls those lists with LiveTesting.await. setUp
 * must run first: it starts the server, initialises the SDK, adds the webinar and its host, and
 * logs in as Ann. tearDown leaves the room and clears the static user, so the shared manager
 * instance does not carry one test's room into the next.
 */
package com.pelvador.business;

import android.app.Application;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.common.LoginPointManger;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.ChatNetworkRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Room messages of a new-API webinar, as WatchLiveH5New joins them: NewH5ImManager on the
 * webinar's channel with an H5MessageChange that maps each message to the chat or message callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomMessagesTest {
    private LiveServer server;
    private WebinarInfo info;
    /**
     * Ann's user id after login; host events and joins name it to reach this client.
     */
    private String me;
    /**
     * Callbacks append while the test thread streams over these lists; CopyOnWriteArrayList lets
     * that iteration run without ConcurrentModificationException.
     */
    private final List<MessageServer.MsgInfo> events = new CopyOnWriteArrayList<>();
    private final List<ChatServer.ChatInfo> chats = new CopyOnWriteArrayList<>();
    /**
     * Filled by the change callback: "data <chatforbid>" on each data change and "kicked" on a
     * kick-out.
     */
    private final List<String> changes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        // The host account owns webinar 100001, and Ann is the viewer who logs in, so user_id is
        // set before any room is entered.
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        server.addAccount("ann", "pw", "Ann");
        WatchPlaybackTest.login("ann", "pw");
        me = PelvadorSDK.user.user_id;
    }

    @After
    public void tearDown() {
        // The manager comes from getInstance, so leaving the room here keeps this test's channel
        // from delivering into the next test's lists.
        NewH5ImManager.getInstance().leaveRoom();
        PelvadorSDK.user = null;
        server.stop();
    }

    /**
     * Keeps the info in a field so tests can check the same object that H5MessageChange updates,
     * as with chatforbid after disable_all. The room is entered first, and the listener is
     * installed after that.
     */
    private void enter(WebinarInfo info) throws Exception {
        this.info = info;
        NewH5ImManager.getInstance().enterRoom(info.getWebinarInfoData());
        // H5MessageChange gets both callbacks, this WebinarInfo and a change callback; for each
        // message it picks onEvent or onChatMessageReceived.
        NewH5ImManager.getInstance().setMessageListener(new H5MessageChange(new MessageServer.Callback() {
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
        }, new ChatServer.Callback() {
            @Override
            public void onChatServerConnected() {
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
        }, info, new H5MessageChange.WebinarInfoChangeCallBack() {
            @Override
            public void dataChange(WebinarInfo webinarInfo) {
                // Records the chat-forbid flag as it stands when the change is reported.
                changes.add("data " + webinarInfo.chatforbid);
            }

            @Override
            public void kickedOut() {
                changes.add("kicked");
            }
        }));
        // our own Join arrives first: the channel is open
        LiveTesting.await(() -> chats.stream().anyMatch(c -> "online".equals(c.event)));
    }

    /**
     * Posts a host event for room_100001 to the admin endpoint; the JSON is URL-encoded because it
     * travels as a form field.
     */
    private void host(String type, String data) throws Exception {
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&type=" + type + "&data=" + URLEncoder.encode(data, "UTF-8"));
    }

    /**
     * Waits until any collected event has the given number, then returns the newest such event,
     * because reduce keeps the last one. After two lottery notices that each yield event 8, it
     * returns the second.
     */
    private MessageServer.MsgInfo awaitEvent(int event) throws Exception {
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == event));
        return events.stream().filter(e -> e.event == event).reduce((a, b) -> b).get();
    }

    @Test
    public void hostEventsReachTheMessageCallbackAsTheirEvents() throws Exception {
        enter(WatchPlaybackTest.initWatch("100001", 1));
        host("room_announcement", "{\"room_announcement_text\":\"break at ten\"}");
        // A room announcement arrives as event 9 with its text in content.
        assertEquals("break at ten", awaitEvent(9).content);
        host("sign_in_push", "{\"sign_id\":\"s1\",\"title\":\"check in\",\"sign_creator_id\":\"u1\",\"sign_show_time\":\"30\"}");
        // A sign-in push arrives as event 16, with sign_id as id and the show time kept as the
        // string "30".
        MessageServer.MsgInfo sign = awaitEvent(16);
        assertEquals("s1", sign.id);
        assertEquals("30", sign.sign_show_time);
        host("questionnaire_push", "{\"questionnaire_id\":\"qn1\"}");
        // A questionnaire push arrives as event 18, with questionnaire_id as id.
        assertEquals("qn1", awaitEvent(18).id);
        host("disable_all", "{}");
        // disable_all arrives as event 34 with status 1, sets chatforbid on the shared info and
        // reports it through dataChange.
        assertEquals(1, awaitEvent(34).status);
        assertTrue(info.chatforbid);
        assertTrue(changes.contains("data true"));
        // a kick aimed at someone else stays at its negative start value and is not passed on
        host("room_kickout", "{\"target_id\":\"someone\"}");
        host("room_kickout", "{\"target_id\":\"" + me + "\"}");
        awaitEvent(1);
        host("live_over", "{}");
        // live_over arrives as event 0 and carries the webinar id.
        assertEquals("100001", awaitEvent(0).webinar_id);
        // Exactly one event 1: only the kick that names this user reached onEvent.
        assertEquals(1, events.stream().filter(e -> e.event == 1).count());
        assertFalse(events.stream().anyMatch(e -> e.event < 0));
    }

    @Test
    public void chatAndQuestionsReachTheChatCallback() throws Exception {
        enter(WatchPlaybackTest.initWatch("100001", 1));
        // Answer holds the asynchronous result, and await blocks until success or error arrives.
        Answer<Object> sent = new Answer<>();
        NewH5ImManager.getInstance().sendMsg("hello room", "", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                sent.success(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                sent.error(errorCode, errorMsg);
            }
        });
        // sent.msg is the assertion message, so a failure shows the server's text next to the code
        // it got.
        assertEquals(sent.await().msg, 200, sent.code);
        // The sent text comes back over the channel as a "msg" chat item that carries Ann's
        // display name.
        LiveTesting.await(() -> chats.stream().anyMatch(c -> "msg".equals(c.event)));
        ChatServer.ChatInfo chat = chats.stream().filter(c -> "msg".equals(c.event)).findFirst().get();
        assertEquals("hello room", chat.msgData.text);
        assertEquals("Ann", chat.user_name);

        // The question goes straight through ChatNetworkRequest for room_100001, not through the
        // manager. It still comes back over the channel as a "question" item. The callbacks are
        // empty because only that echo is checked.
        ChatNetworkRequest.submitQuestion("room_100001", "what time?", new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        LiveTesting.await(() -> chats.stream().anyMatch(c -> "question".equals(c.event)));
        ChatServer.ChatInfo question = chats.stream().filter(c -> "question".equals(c.event)).findFirst().get();
        assertEquals("what time?", question.questionData.content);
    }

    @Test
    public void lotteryWinnerIsMatchedByWholeIdAndSplitNoticesAreSummed() throws Exception {
        enter(WatchPlaybackTest.initWatch("100001", 1));
        // "x" + my id contains my id, but it is another user
        host("lottery_result_notice", "{\"lottery_id\":\"L1\",\"actual_lottery_number\":2,\"lottery_winners\":\"x" + me + ",u99\"}");
        // No whole winner entry equals this user's id, so winnerLottery is false.
        assertFalse(awaitEvent(8).winnerLottery);
        // a draw whose winners come in two notices is announced once both have arrived
        host("lottery_result_notice", "{\"lottery_id\":\"L2\",\"actual_lottery_number\":2,\"lottery_winners\":\"u98\"}");
        host("lottery_result_notice", "{\"lottery_id\":\"L2\",\"actual_lottery_number\":2,\"lottery_winners\":\"" + me + "\"}");
        // A count of two means L1 plus a single announcement for L2, made after both of its
        // notices, since actual_lottery_number is 2.
        LiveTesting.await(() -> events.stream().filter(e -> e.event == 8).count() == 2);
        MessageServer.MsgInfo second = awaitEvent(8);
        assertEquals("L2", second.id);
        // This user is named only in the second L2 notice, yet the announced draw marks them as a
        // winner.
        assertTrue(second.winnerLottery);
    }

    @Test
    public void sameAccountJoiningElsewhereKicksThisClientOut() throws Exception {
        WebinarInfo info = WatchPlaybackTest.initWatch("100001", 1);
        WebinarInfoData data = info.getWebinarInfoData();
        // Turns on SSO with kick_id k1 before entering, so joins for this account with the same
        // kick_id are told apart by kick_mark.
        data.ssoBean = new WebinarInfoData.SsoBean(new JSONObject("{\"enabled\":1,\"kick_id\":\"k1\"}"));
        enter(info);
        // This device's mark is the LoginPointManger kick mark followed by the webinar id.
        String mine = LoginPointManger.getKickMark() + "100001";
        // the same account on this device: no kick
        LiveTesting.post(server, "/im/join", "channel_id=ch_100001&context=" + URLEncoder.encode(
                "{\"third_party_user_id\":\"" + me + "\",\"kick_id\":\"k1\",\"kick_mark\":\"" + mine + "\"}", "UTF-8"));
        // Two "online" items, one from entering and one from this join, show that the join was
        // processed before the no-kick check.
        LiveTesting.await(() -> chats.stream().filter(c -> "online".equals(c.event)).count() == 2);
        assertFalse(changes.contains("kicked"));
        // Same account and kick_id but a different kick_mark: this one must trigger kickedOut.
        LiveTesting.post(server, "/im/join", "channel_id=ch_100001&context=" + URLEncoder.encode(
                "{\"third_party_user_id\":\"" + me + "\",\"kick_id\":\"k1\",\"kick_mark\":\"another-phone100001\"}", "UTF-8"));
        LiveTesting.await(() -> changes.contains("kicked"));
    }
}
