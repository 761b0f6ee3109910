/*
 * Checks instant messaging between two VHIM clients in channel ch_100001 on a stub live server.
 * Ann only sends, while Bob's listener stores every message and channel-status string in toB.
 * Messages are parsed as JSON and looked up by service_type. The SDK holds a single user per
 * process, so as() must switch it to the acting client before that client joins or sends. setUp
 * waits until Bob reports connected, and the tests then cover text, custom and link messages, the
 * user list and history, as well as a refused token and document events that never reach the
 * listener.
 */
package com.pelvador.ims;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.ims.message.IBody;
import com.pelvador.ims.message.IVHMessage;
import com.pelvador.message.ConnectServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VHIMTest {
    private LiveServer server;
    private LiveServer.User ann, bob;
    private VHIM imA, imB;
    /**
     * Filled by Bob's listener on a callback thread and scanned by the polling waits.
     */
    private final List<String> toB = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the connect listener writes it on another thread while setUp polls it.
     */
    private volatile ConnectServer.State stateB;

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        ann = server.addAccount("ann", "1", "Ann");
        bob = server.addAccount("bob", "1", "Bob");
        // Ann has no message listener; she is only a sender.
        imA = join(ann, null);
        imB = join(bob, new VHIM.OnMessageListener() {
            @Override
            public void onMessage(String message) {
                toB.add(message);
            }

            @Override
            public void onChannelStatus(String message) {
                toB.add(message);
            }
        });
        imB.setOnConnectChangedListener((state, code) -> stateB = state);
        // Tests send only after Bob is in the channel.
        LiveTesting.await(() -> stateB == ConnectServer.State.STATE_CONNECTED);
    }

    @After
    public void tearDown() {
        imA.leave();
        imB.leave();
        server.stop();
    }

    /** The SDK holds one user per process: switch it to the client about to act. */
    private static void as(LiveServer.User user) throws Exception {
        // Sets the process-wide user to this account's id and nickname; messages sent afterwards
        // carry them as sender_id and the context nickname.
        PelvadorSDK.getInstance().setUserInfo(new JSONObject().put("third_party_user_id", user.id).put("nickname", user.nick).toString());
    }

    private VHIM join(LiveServer.User user, VHIM.OnMessageListener listener) throws Exception {
        as(user);
        // Each client gets a token the stub server issued for that user.
        VHIM im = new VHIM("ch_100001", server.tokenFor(user, "2"));
        im.setOnMessageListener(listener);
        assertTrue(im.join());
        return im;
    }

    private static VHIM.Callback to(Answer<Void> answer) {
        return new VHIM.Callback() {
            @Override
            public void onSuccess() {
                answer.success(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.error(code, msg);
            }
        };
    }

    /**
     * Waits until a message of the type arrives, then returns the earliest one in toB, because
     * find scans from the start.
     */
    private JSONObject received(String serviceType) throws Exception {
        LiveTesting.await(() -> find(serviceType) != null);
        return find(serviceType);
    }

    private JSONObject find(String serviceType) {
        for (String m : toB) {
            try {
                JSONObject json = new JSONObject(m);
                // Entries that are not JSON, or that lack a service_type, are skipped.
                if (serviceType.equals(json.optString("service_type"))) return json;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Test
    public void messagesSentByOneClientReachTheOtherWithUserListAndHistory() throws Exception {
        // setUp last switched to Bob, so Ann must be set again before she sends.
        as(ann);
        Answer<Void> text = new Answer<>();
        imA.sendMsg("hello", to(text));
        assertEquals(200, text.await().code);
        JSONObject chat = received("service_im");
        assertEquals(ann.id, chat.getString("sender_id"));
        // The text is nested: data is a JSON string holding text_content, and context is a JSON
        // string holding the nickname.
        assertEquals("hello", new JSONObject(chat.getString("data")).getString("text_content"));
        assertEquals("Ann", new JSONObject(chat.getString("context")).getString("nickname"));

        Answer<Void> custom = new Answer<>();
        imA.sendCustomMsg("{\"gift\":3}", to(custom));
        assertEquals(200, custom.await().code);
        assertEquals(3, new JSONObject(received("service_custom").getString("data")).getInt("gift"));

        // Cleared so the next service_im lookup returns the link message rather than the earlier
        // "hello".
        toB.clear();
        Answer<Void> link = new Answer<>();
        imA.sendMsg(new IVHMessage.Builder().setIBody(new IBody.Builder().setType(VHIM.TYPE_LINK).setLinkUrl("http://l").build()).build(), to(link));
        // Only completion matters here; the link_url check below shows delivery.
        link.await();
        assertEquals("http://l", new JSONObject(received("service_im").getString("data")).getString("link_url"));

        Answer<String> users = new Answer<>();
        // First page of up to ten users; both clients must be present.
        imB.getUserList(1, 10, new VHIM.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                users.success(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                users.error(code, msg);
            }
        });
        String list = users.await().data;
        assertTrue(list.contains(ann.id) && list.contains(bob.id));

        Answer<String> history = new Answer<>();
        imB.getHistoryList("service_im", 1, 10, "", "", "", "", "", new VHIM.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                history.success(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                history.error(code, msg);
            }
        });
        JSONObject page = new JSONObject(history.await().data);
        // Only service_im messages count: "hello" and the link make 2, while the custom message
        // has its own service type.
        assertEquals(2, page.getInt("total"));
        assertTrue(page.toString().contains("hello"));
    }

    @Test
    public void unknownTokenIsRefusedAndDocumentMessagesAreSwallowed() throws Exception {
        Answer<Void> refused = new Answer<>();
        // This client never joined and its token is unknown to the server, so sending is refused
        // with the server's token error code.
        new VHIM("ch_100001", "no-such-token").sendMsg("x", to(refused));
        assertEquals(LiveServer.ERR_TOKEN, refused.await().code);

        // The document event is posted before a room announcement; receiving the announcement
        // marks the point by which the document event would have shown up.
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&service_type=service_document&type=doc_page");
        LiveTesting.post(server, "/admin/event", "room_id=room_100001&type=room_announcement");
        received("service_room");
        assertNull(find("service_document"));
    }
}
