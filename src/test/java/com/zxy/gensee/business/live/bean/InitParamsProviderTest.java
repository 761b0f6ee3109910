/*
 * Checks how InitParamsProvider turns a user and a join-page detail into Gensee InitParam values.
 * The host of the attendee join URL becomes the domain, and the path segment after it chooses
 * WEBCAST or TRAINING. Each entry point (player, PC publish, mobile, replay) takes a different
 * token from the detail as its join password. An unknown segment or an empty webcast id yields
 * null. The helpers build fixed inputs whose tokens all differ, so each assertion shows which
 * token was chosen.
 */
package com.zxy.gensee.business.live.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.zxy.gensee.utils.DemoConfig;

import org.junit.Test;

/**
 * The join URL's path segment picks the service type; each entry point picks its token.
 */
public class InitParamsProviderTest {
    private final InitParamsProvider provider = new InitParamsProvider();

    @Test
    public void webcastAndTrainingUrlsPickServiceTypeAndToken() {
        GenssInitBean user = user();
        // The "webcast" segment gives WEBCAST, and the player path joins with the attendee token
        // "att" and the user's uid 42.
        InitParam webcast = provider.initPlayerParams(user, detail("http://live.example.org/webcast/site/entry/join-1", "wc1"));
        assertEquals(ServiceType.WEBCAST, webcast.getServiceType());
        assertEquals("live.example.org", webcast.getDomain());
        assertEquals("wc1", webcast.getLiveId());
        assertEquals("att", webcast.getJoinPwd());
        assertEquals(42L, webcast.getUserId());

        // An https URL with "training" still parses the same domain; the PC publish path takes the
        // client attendee token and stores the result in DemoConfig.getIns().
        InitParam training = provider.initPcPublishParams(user, detail("https://live.example.org/training/site/entry/join-1", "wc1"));
        assertEquals(ServiceType.TRAINING, training.getServiceType());
        assertEquals("client", training.getJoinPwd());
        assertSame("the pc publish path records its parameters", training, DemoConfig.getIns().getInitParam());

        // The mobile flag chooses the token: true gives the organizer token "org", false the
        // attendee token "att".
        assertEquals("org", provider.initMobileParams(user, detail("http://live.example.org/training/x", "wc1"), true).getJoinPwd());
        assertEquals("att", provider.initMobileParams(user, detail("http://live.example.org/training/x", "wc1"), false).getJoinPwd());
    }

    @Test
    public void unknownKindOrEmptyIdGivesNoParams() {
        // "meeting" matches neither kind, so null comes back even though the webcast id is set.
        assertNull(provider.initPlayerParams(user(), detail("http://live.example.org/meeting/x", "wc1")));
        assertNull(provider.initPlayerParams(user(), detail("http://live.example.org/webcast/x", "")));
        // Replay also refuses an empty webcast id, even though its own id "v1" is passed
        // separately.
        assertNull(provider.initVodeParams(detail("http://live.example.org/webcast/x", ""), 42, "Tom", "pwd", "v1"));
    }

    @Test
    public void replayTakesPasswordAndIdFromThePage() {
        // The password "pwd" and the live id "v1" come from the arguments, not from the detail's
        // "wc1", but the service type still comes from the URL.
        InitParam vod = provider.initVodeParams(detail("http://live.example.org/webcast/x", "wc1"), 42, "Tom", "pwd", "v1");
        assertEquals("pwd", vod.getVodPwd());
        assertEquals("v1", vod.getLiveId());
        assertEquals(ServiceType.WEBCAST, vod.getServiceType());
    }

    private static GenssInitBean user() {
        GenssInitBean user = new GenssInitBean();
        user.setName("Tom");
        user.setUid(42);
        return user;
    }

    /**
     * Three distinct token values let each test tell which one the provider picked.
     */
    private static GenseeDetailBean detail(String joinUrl, String webCastId) {
        GenseeDetailBean detail = new GenseeDetailBean();
        detail.setAttendeeJoinUrl(joinUrl);
        detail.setWebCastId(webCastId);
        detail.setAttendeeToken("att");
        detail.setClientAttendeeToken("client");
        detail.setOrganizerToken("org");
        return detail;
    }
}
