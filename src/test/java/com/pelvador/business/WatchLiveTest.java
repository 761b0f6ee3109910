/*
 * Runs WatchLive end to end against the LiveServer and a MediaServer that publishes live streams,
 * for each watch variant: new API, legacy flash and legacy H5. setUp starts both servers, points
 * VHLivePlayer's dispatch host at the media server and adds host and viewer accounts. Each test
 * registers its own webinar and sets currentId so host() reaches its room. It then builds a
 * WatchLive whose player listener, message callback and chat callback write into lists, and polls
 * them. tearDown destroys the player, leaves the Vss room if one was entered and clears the static
 * user.
 */
package com.pelvador.business;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.lss.play.VHLivePlayer;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.impl.VHVideoPlayerView;
import com.pelvador.vhss.api.CoreApiConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelvador.com.vss2.api.VssApiConstant;
import pelvador.com.vss2.module.room.VssRoomManager;
import stubs.server.LiveServer;
import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchLiveTest {
    private LiveServer server;
    private MediaServer media;
    private LiveServer.User host;
    /**
     * Set by each test so tearDown can destroy it; stays null in tests that never build one.
     */
    private WatchLive live;
    /**
     * Webinar id used by host(); it must be set before host() is called.
     */
    private String currentId;
    /**
     * Filled by build(), so tests can read the watermark the player puts on its view.
     */
    private VHVideoPlayerView view;
    /**
     * When true, build() passes a null player listener.
     */
    private boolean noPlayerListener;
    /**
     * Player states, events and errors, plus connect notices, as strings such as "state START",
     * "event -273" or "chat connected".
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<MessageServer.MsgInfo> events = new CopyOnWriteArrayList<>();
    private final List<ChatServer.ChatInfo> chats = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        media = new MediaServer(0);
        // DISPATCH_HOST is static, so it is set before any player is built.
        VHLivePlayer.DISPATCH_HOST = media.base();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        host = server.addAccount("host", "123456", "Host");
        server.addAccount("ann", "pw", "Ann");
    }

    @After
    public void tearDown() {
        if (live != null) live.destroy();
        // VssRoomManager.enter is static, so a room entered by the legacy H5 test is left here.
        if (VssRoomManager.enter) VssRoomManager.leaveRoom();
        PelvadorSDK.user = null;
        server.stop();
        media.stop();
    }

    private WatchLive build() {
        Context context = RuntimeEnvironment.getApplication();
        return new WatchLive.Builder().context(context).videoPlayer(view = new VHVideoPlayerView(context))
                .listener(noPlayerListener ? null : new VHPlayerListener() {
                    @Override
                    public void onStateChanged(Constants.State state) {
                        log.add("state " + state);
                    }

                    @Override
                    public void onEvent(int event, String msg) {
                        log.add("event " + event);
                    }

                    @Override
                    public void onError(int errorCode, int extra, String msg) {
                        log.add("error " + errorCode);
                    }
                })
                .messageCallback(new MessageServer.Callback() {
                    @Override
                    public void onEvent(MessageServer.MsgInfo msgInfo) {
                        events.add(msgInfo);
                    }

                    @Override
                    public void onMsgServerConnected() {
                        log.add("msg connected");
                    }

                    @Override
                    public void onMsgServerClosed() {
                    }

                    @Override
                    public void onConnectFailed() {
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
                }).build();
    }

    private void host(String type, String data) throws Exception {
        LiveTesting.post(server, "/admin/event", "room_id=room_" + currentId + "&type=" + type + "&data=" + URLEncoder.encode(data, "UTF-8"));
    }

    /**
     * Hands the call a RequestCallback that fills an Answer, then blocks until either callback has
     * run; tests compare its code with 200 or an error code.
     */
    private Answer<Void> ask(java.util.function.Consumer<com.pelvador.business.data.RequestCallback> call) throws Exception {
        Answer<Void> answer = new Answer<>();
        call.accept(WatchPlaybackTest.to(answer));
        return answer.await();
    }

    /**
     * True if any chat item has the event and, when text is non-null, its message text or question
     * content equals text; with a null text, any item of that event matches.
     */
    private boolean chat(String event, String text) {
        return chats.stream().anyMatch(c -> event.equals(c.event) && (text == null
                || (c.msgData != null && text.equals(c.msgData.text)) || (c.questionData != null && text.equals(c.questionData.content))));
    }

    @Test
    public void newApiLivePlaysAndCarriesMessagesChatQuestionsAndHands() throws Exception {
        currentId = "100001";
        server.addWebinar("100001", host);
        // Publishes a 640x360 live stream under the path this webinar's room plays from.
        media.startLive("/live/room_100001", 640, 360);
        WatchPlaybackTest.login("ann", "pw");
        String me = PelvadorSDK.user.user_id;
        WebinarInfo info = WatchPlaybackTest.initWatch("100001", 1);
        live = build();
        live.setWebinarInfo(info);
        live.start();
        // Both START and the chat connection must be in place before host events or chat are sent.
        LiveTesting.await(() -> log.contains("state START") && log.contains("chat connected"));
        assertTrue(live.isPlaying());

        host("room_announcement", "{\"room_announcement_text\":\"welcome\"}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 9 && "welcome".equals(e.content)));

        // Chat and questions sent through WatchLive come back on the chat callback with their
        // text.
        assertEquals(200, ask(cb -> live.sendChat("hi all", cb)).code);
        LiveTesting.await(() -> chat("msg", "hi all"));
        assertEquals(200, ask(cb -> live.sendQuestion("is there a replay?", cb)).code);
        LiveTesting.await(() -> chat("question", "is there a replay?"));
        Answer<List<ChatServer.ChatInfo>> history = new Answer<>();
        live.acquireChatRecord(true, new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                history.success(list);
            }

            @Override
            public void onFailed(int errorcode, String message) {
                history.error(errorcode, message);
            }
        });
        // The first record in the history is the chat just sent.
        assertEquals("hi all", history.await().data.get(0).msgData.text);

        // onRaiseHand with 1 comes back as event 49 with status 1; the call with 0 must also
        // return 200.
        assertEquals(200, ask(cb -> live.onRaiseHand(info.webinar_id, 1, cb)).code);
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 49 && e.status == 1));
        assertEquals(200, ask(cb -> live.onRaiseHand(info.webinar_id, 0, cb)).code);
        // An invite that names this user arrives as event 53, after which replyInvitation with 1
        // succeeds.
        host("vrtc_connect_invite", "{\"target_id\":\"" + me + "\"}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 53));
        assertEquals(200, ask(cb -> live.replyInvitation(info.webinar_id, 1, cb)).code);

        host("live_over", "{}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 0));
    }

    @Test
    public void legacyFlashWebinarPlaysThroughDispatchWithItsChatAndMessageServers() throws Exception {
        currentId = "100003";
        LiveServer.Webinar webinar = server.addWebinar("100003", host);
        // 512502 makes initWatch load the legacy flash info. dispatchHost sends the player's
        // dispatch to the media server, where the stream is published under the bare webinar id.
        webinar.errorCode = 512502;
        webinar.dispatchHost = media.base() + "/";
        media.startLive("/live/100003", 640, 360);
        WebinarInfo info = WatchPlaybackTest.initWatch("100003", 1);
        // a plain-http watermark whose query names https
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        media.putFile("/wm.png", png.toByteArray());
        info.watermark.imgUrl = media.base() + "/wm.png?from=https";
        live = build();
        live.setWebinarInfo(info);
        live.start();
        // The flash variant also connects a message server, and host events travel through it, so
        // that connection is awaited too.
        LiveTesting.await(() -> log.contains("state START") && log.contains("msg connected") && log.contains("chat connected"));
        // The watermark is fetched and set on the view even though its URL names https only in the
        // query.
        LiveTesting.await(() -> view.getWaterMark() != null);

        // A host "flash" event carries its event number and fields in the data; event 16 with id
        // s9 must reach the message callback.
        host("flash", "{\"event\":16,\"id\":\"s9\",\"title\":\"sign in\"}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 16 && "s9".equals(e.id)));
        assertEquals(200, ask(cb -> live.sendChat("from flash", cb)).code);
        LiveTesting.await(() -> chat("msg", "from flash"));
        // a chat server that answers an error status has not taken the chat
        info.chat_server = "http://127.0.0.1:" + server.port() + "/gone";
        // info.chat_server is read when sending, so the new address applies at once, and the
        // server's 404 status comes back as the error code.
        assertEquals(404, ask(cb -> live.sendChat("lost", cb)).code);
    }

    @Test
    public void legacyH5WebinarEntersTheVssRoomAndPlays() throws Exception {
        currentId = "100002";
        // The Vss API host is static and is pointed at the LiveServer, so entering the Vss room
        // goes there.
        VssApiConstant.API_HOST = "http://127.0.0.1:" + server.port();
        server.addWebinar("100002", host).errorCode = 512503;
        VHLivePlayer.DISPATCH_HOST = media.base();
        media.startLive("/live/room_100002", 640, 360);
        WebinarInfo info = WatchPlaybackTest.initWatch("100002", 1);
        live = build();
        live.setWebinarInfo(info);
        // start is called only once isAvaliable reports true, because the H5 variant finishes its
        // setup after setWebinarInfo.
        LiveTesting.await(() -> live.isAvaliable());
        live.start();
        // Both the START state and event -273 must reach the listener.
        LiveTesting.await(() -> log.contains("state START") && log.contains("event -273"));
        host("questionnaire_push", "{\"questionnaire_id\":\"qn7\"}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 18 && "qn7".equals(e.id)));
        // muting all refreshes the webinar info; the room is set up, so that is no init error
        host("disable_all", "{}");
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 34));
        // log.toString is the assertion message, so a failure shows every recorded entry.
        assertFalse(log.toString(), log.contains("event 20202"));
    }

    @Test
    public void withoutAPlayerListenerRoomMessagesStillArriveAndStartOfANotStartedLiveIsQuiet() throws Exception {
        currentId = "100002";
        noPlayerListener = true;
        LiveServer.Webinar webinar = server.addWebinar("100002", host);
        webinar.errorCode = 512503;
        // With type 2 the live is not running, and start() must return without error while the
        // player listener is null.
        webinar.type = 2;
        live = build();
        live.setWebinarInfo(WatchPlaybackTest.initWatch("100002", 1));
        LiveTesting.await(() -> live.isAvaliable());
        host("room_announcement", "{\"room_announcement_text\":\"soon\"}");
        // The announcement is delivered before start(), once the room is available.
        LiveTesting.await(() -> events.stream().anyMatch(e -> e.event == 9 && "soon".equals(e.content)));
        live.start();
        // live is reused for the flash webinar below and tearDown destroys only the last one, so
        // this player is destroyed here.
        live.destroy();
        // the same for a flash webinar
        LiveServer.Webinar flash = server.addWebinar("100003", host);
        flash.errorCode = 512502;
        flash.type = 2;
        live = build();
        live.setWebinarInfo(WatchPlaybackTest.initWatch("100003", 1));
        live.start();
    }

    @Test
    public void answerListWithoutADataArrayIsEmpty() throws Exception {
        // The media server returns code 200 and no data field at the question list path, and
        // CoreApiConstant.API_HOST points there; getAnswerList must then deliver an empty list
        // instead of failing.
        media.putFile("/api/v2/question/lists", "{\"code\":200,\"msg\":\"\"}".getBytes("UTF-8"));
        CoreApiConstant.API_HOST = media.base();
        Answer<List<ChatServer.ChatInfo>> answers = new Answer<>();
        WebinarInfoRemoteDataSource.getInstance().getAnswerList("u1", "100001", WatchPlaybackTest.records(answers));
        assertEquals(0, answers.await().data.size());
    }

    @Test
    public void handsAndInvitationsNeedALogin() throws Exception {
        currentId = "100001";
        server.addWebinar("100001", host);
        WebinarInfo info = WatchPlaybackTest.initWatch("100001", 1);
        live = build();
        live.setWebinarInfo(info);
        // No one is logged in, so both calls fail with 20004.
        assertEquals(20004, ask(cb -> live.onRaiseHand(info.webinar_id, 1, cb)).code);
        assertEquals(20004, ask(cb -> live.replyInvitation(info.webinar_id, 1, cb)).code);
    }
}
