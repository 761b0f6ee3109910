/*
 * Runs the login and mic-application requests of the network layer against a stub LiveServer.
 * call() fires one request with a CallBack bridged into a LiveTesting Answer and blocks for its
 * outcome. join() fetches room data as host or viewer, and so switches the interact token used by
 * later interact requests. TokenManger holds the login and interact tokens statically, so the
 * order of logins, joins and token resets decides which user each request acts for.
 */
package com.pelvador.vhss.network;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.data.RoomToolsStatusData;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.data.WebinarInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MicAndLoginTest {
    /**
     * The room id the stub gives webinar 100001, as WebinarInitTest also asserts.
     */
    private static final String ROOM = "room_100001";
    private LiveServer server;
    private LiveServer.User ann;

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        server.addWebinar("100001", server.addAccount("host", "123456", "Host"));
        ann = server.addAccount("ann", "secret", "Ann");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unchecked because request takes a raw CallBack while to() yields a CallBack<T>. The method
     * returns only after the answer has arrived.
     */
    @SuppressWarnings("unchecked")
    private static <T> Answer<T> call(Consumer<CallBack> request) throws Exception {
        Answer<T> answer = new Answer<>();
        request.accept(WebinarInitTest.to(answer));
        return answer.await();
    }

    /** Joins the webinar as the given side and returns the room data; the interact token is now that user's. */
    private static WebinarInfoData join(boolean host) throws Exception {
        Answer<WebinarInfoData> answer = call(cb -> {
            // Empty strings fill the request's remaining parameters.
            if (host) ActivityNetworkRequest.getLiveInfo("100001", "", "", "", cb);
            else ActivityNetworkRequest.getWatchInfo("100001", "", "", "", "", cb);
        });
        return answer.data;
    }

    @Test
    public void loginWithGoodAndBadPassword() throws Exception {
        Answer<VhssUserInfoData> bad = call(cb -> UserNetworkRequest.login("ann", "wrong", null, cb));
        assertEquals(LiveServer.ERR_LOGIN, bad.code);
        // A failed login leaves the stored token as the empty string.
        assertEquals("", TokenManger.getToken());

        Answer<VhssUserInfoData> good = call(cb -> UserNetworkRequest.login("ann", "secret", null, cb));
        assertEquals(ann.id, good.data.user_id);
        assertEquals("Ann", good.data.nick_name);
        // A successful login stores the token it returned, which later requests use.
        assertEquals(good.data.token, TokenManger.getToken());
        // the logged-in account joins the webinar as itself
        assertEquals(ann.id, join(false).join_info.third_party_user_id);
    }

    @Test
    public void applyCancelAgreeAndReject() throws Exception {
        call(cb -> UserNetworkRequest.login("ann", "secret", null, cb));
        join(false);
        String annToken = TokenManger.getInteractToken();
        // Cancelling before any application is refused with ERR_STATE. After that, apply, cancel
        // and apply again each succeed with 200.
        assertEquals(LiveServer.ERR_STATE, call(cb -> InteractNetworkRequest.cancelApply(ROOM, cb)).code);
        assertEquals(200, call(cb -> InteractNetworkRequest.apply(ROOM, cb)).code);
        assertEquals(200, call(cb -> InteractNetworkRequest.cancelApply(ROOM, cb)).code);
        assertEquals(200, call(cb -> InteractNetworkRequest.apply(ROOM, cb)).code);
        // a viewer may not answer applications
        assertEquals(LiveServer.ERR_PERMISSION, call(cb -> InteractNetworkRequest.agreeApply(ROOM, ann.id, cb)).code);

        // a visitor applies too
        TokenManger.setToken("");
        TokenManger.setInteractToken("");
        String visitor = join(false).join_info.third_party_user_id;
        assertEquals(200, call(cb -> InteractNetworkRequest.apply(ROOM, cb)).code);

        // Joining as host replaces the interact token, so agree and reject are now sent as the
        // host.
        join(true);
        assertEquals(200, call(cb -> InteractNetworkRequest.agreeApply(ROOM, ann.id, cb)).code);
        assertEquals(200, call(cb -> InteractNetworkRequest.rejectApply(ROOM, visitor, cb)).code);
        // Once the visitor's application has been rejected, rejecting it again is ERR_STATE.
        assertEquals(LiveServer.ERR_STATE, call(cb -> InteractNetworkRequest.rejectApply(ROOM, visitor, cb)).code);
        Answer<RoomToolsStatusData> tools = call(cb -> ActivityNetworkRequest.getRoomToolsState(ROOM, cb));
        // Only the agreed applicant is listed as a speaker; the rejected visitor is not.
        assertEquals(1, tools.data.speaker_list.size());
        assertEquals(ann.id, tools.data.speaker_list.get(0).account_id);

        // Restoring Ann's interact token makes her the caller again. As a speaker she gets
        // ERR_STATE when she applies.
        TokenManger.setInteractToken(annToken);
        assertEquals(LiveServer.ERR_STATE, call(cb -> InteractNetworkRequest.apply(ROOM, cb)).code);
    }
}
