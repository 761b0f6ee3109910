/*
 * Checks which watch variant PelvadorSDK.initWatch yields, depending on the error the server
 * answers for a webinar. setUp registers four webinars under one host. 100001 has no error, 100002
 * answers 512503, 100003 answers 512502 and 100004 answers 512514. One test compares Watch.typeOf
 * of each loaded info with the Constants types; the other checks that the remaining error reaches
 * the caller.
 */
package com.pelvador.business;

import android.app.Application;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.common.Constants;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.WebinarInfoDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.LiveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * initWatch falls back to the legacy API only for 512502/512503, and the loaded info picks the variant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VariantChoiceTest {
    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        LiveServer.User host = server.addAccount("host", "123456", "Host");
        server.addWebinar("100001", host);
        // The errorCode set on a webinar is what the server answers when its info is asked for.
        server.addWebinar("100002", host).errorCode = 512503;
        server.addWebinar("100003", host).errorCode = 512502;
        server.addWebinar("100004", host).errorCode = 512514;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newApiOldH5AndFlashWebinarsGetTheirVariants() throws Exception {
        // Without an error the new-API info is used, and it maps to TYPE_H5_NEW.
        assertEquals(Constants.TYPE_H5_NEW, Watch.typeOf(WatchPlaybackTest.initWatch("100001", 1)));
        WebinarInfo h5 = WatchPlaybackTest.initWatch("100002", 1);
        assertEquals(Constants.TYPE_H5, Watch.typeOf(h5));
        // The legacy H5 info comes with a non-empty vss_token.
        assertFalse(h5.vss_token.isEmpty());
        WebinarInfo flash = WatchPlaybackTest.initWatch("100003", 1);
        assertEquals(Constants.TYPE_FLASH, Watch.typeOf(flash));
        // The flash info holds the webinar's channel id as msg_token, and its status is 1.
        assertEquals("ch_100003", flash.msg_token);
        assertEquals(1, flash.status);
    }

    @Test
    public void otherErrorsReachTheCallerWithoutFallback() throws Exception {
        Answer<WebinarInfo> answer = new Answer<>();
        // Called directly instead of through WatchPlaybackTest.initWatch, which asserts code 200
        // and would fail before the code could be read.
        PelvadorSDK.initWatch("100004", "", "", "", 1, new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                answer.success(webinarInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer.error(errorCode, errorMsg);
            }
        });
        // 512514 reaches onError unchanged, with no legacy info loaded in its place.
        assertEquals(512514, answer.await().code);
    }
}
