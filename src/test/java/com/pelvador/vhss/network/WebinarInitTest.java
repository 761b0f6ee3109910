/*
 * Checks webinar init requests and request signing in the network layer against a stub LiveServer.
 * Each test gets a fresh server with a host account and webinar 100001, which has a watermark URL.
 * Requests answer through to(), which passes success or error into a LiveTesting Answer that the
 * test awaits. The init tests read the parsed WebinarInfoData and the tokens left in TokenManger.
 * The error test changes the webinar's errorCode between requests, and the sign test rebuilds each
 * expected MD5 from a string assembled by hand.
 */
package com.pelvador.vhss.network;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.data.WebinarInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebinarInitTest {
    private LiveServer server;
    private LiveServer.Webinar webinar;
    private LiveServer.User host;

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        host = server.addAccount("host", "123456", "Host");
        webinar = server.addWebinar("100001", host);
        webinar.watermarkUrl = "http://127.0.0.1/logo.png";
    }

    @After
    public void tearDown() {
        server.stop();
        // SECRET_KEY is static, and the sign test sets it, so it is reset here to keep it out of
        // later tests.
        CoreApiConstant.SECRET_KEY = "";
    }

    /**
     * Package-private so MicAndLoginTest can reuse it. Each callback forwards its values to the
     * Answer unchanged.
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

    @Test
    public void viewerInitLoadsWebinarWithToolsWatermarkAndScrolling() throws Exception {
        Answer<WebinarInfoData> answer = new Answer<>();
        // as WebinarInfoRemote.getWatchWebinarInfo passes (id, appid, name, email, pass)
        ActivityNetworkRequest.getWatchInfo("100001", "", "Ann", "", "", to(answer));
        // await blocks until either callback has fired. After an error, data is not what the test
        // reads; code is.
        WebinarInfoData data = answer.await().data;

        assertEquals(200, answer.code);
        assertEquals("100001", data.webinar.id);
        assertEquals(1, WebinarInfoData.getStatusStr(data.webinar.type));
        assertEquals("room_100001", data.interact.room_id);
        assertEquals("ch_100001", data.getInteract().getChannel_id());
        assertEquals("Ann", data.join_info.nickname);
        // A viewer join gets role_name 2, while the host join below gets 1.
        assertEquals("2", data.join_info.role_name);
        assertEquals(1, data.roomToolsStatusData.question_status);
        assertEquals(1, data.watermarkInfoData.watermark_open);
        assertEquals(80, data.watermarkInfoData.img_alpha);
        assertFalse(data.scrollInfoData == null);
        // the follow-up requests went out with the interact token of this join
        assertEquals(data.interact.interact_token, TokenManger.getInteractToken());
        // The gray id stored by init equals the host account's id.
        assertEquals(host.id, TokenManger.getGrayId());
    }

    @Test
    public void hostInitJoinsAsTheWebinarsHost() throws Exception {
        Answer<WebinarInfoData> answer = new Answer<>();
        ActivityNetworkRequest.getLiveInfo("100001", "", "", "", to(answer));
        WebinarInfoData data = answer.await().data;

        assertEquals(host.id, data.join_info.third_party_user_id);
        assertEquals("1", data.join_info.role_name);
        assertEquals(1, data.roomToolsStatusData.is_handsup);
        assertNull(data.watermarkInfoData);
    }

    @Test
    public void unknownWebinarAndLegacyWebinarsAnswerTheServersCode() throws Exception {
        Answer<WebinarInfoData> unknown = new Answer<>();
        ActivityNetworkRequest.getWatchInfo("999", "", "Ann", "", "", to(unknown));
        // An unknown webinar id comes back as the server's ERR_NO_WEBINAR code through onError.
        assertEquals(LiveServer.ERR_NO_WEBINAR, unknown.await().code);

        // these two codes make the data source fall back to the legacy interact/info request
        webinar.errorCode = CoreApiConstant.ERROR_CODE_OLD_H5;
        Answer<WebinarInfoData> h5 = new Answer<>();
        ActivityNetworkRequest.getWatchInfo("100001", "", "Ann", "", "", to(h5));
        // At this level the legacy codes reach the Answer as plain errors with the server's code.
        assertEquals(CoreApiConstant.ERROR_CODE_OLD_H5, h5.await().code);

        webinar.errorCode = CoreApiConstant.ERROR_CODE_OLD_FLASH;
        Answer<WebinarInfoData> flash = new Answer<>();
        ActivityNetworkRequest.getLiveInfo("100001", "", "", "", to(flash));
        assertEquals(CoreApiConstant.ERROR_CODE_OLD_FLASH, flash.await().code);
    }

    @Test
    public void signCoversSortedParamsWrappedInSecretAndSpecialSignLeavesOutPackage() throws Exception {
        // A non-empty secret and sign type 0 select signing wrapped in the secret.
        CoreApiConstant.SECRET_KEY = "K";
        TokenManger.setSignType("0");
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", "r1");
        params.put("package_name", "pkg");
        // Changes params in place: it adds signed_at, sign and sign_special and removes
        // package_name.
        BaseNetwork.getSignParam(params);
        String t = params.get("signed_at");

        // Keys are sorted, and each is followed at once by its value, all wrapped in the secret.
        // For example, K + package_namepkg + room_idr1 + signed_at + t + K.
        assertEquals(md5("Kpackage_namepkgroom_idr1signed_at" + t + "K"), params.get("sign"));
        // sign_special is built the same way but without the package_name pair.
        assertEquals(md5("Kroom_idr1signed_at" + t + "K"), params.get("sign_special"));
        assertFalse(params.containsKey("package_name"));

        // any other sign type signs without the secret
        TokenManger.setSignType("1");
        HashMap<String, String> plain = new HashMap<>();
        plain.put("room_id", "r1");
        BaseNetwork.getSignParam(plain);
        // With type 1 the same sorted pairs are hashed without the K at either end.
        assertEquals(md5("room_idr1signed_at" + plain.get("signed_at")), plain.get("sign"));
        // Restores the static sign type, but only when every assertion above has passed.
        TokenManger.setSignType("0");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as positive, and %032x pads with leading zeros to 32
        // lowercase hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
