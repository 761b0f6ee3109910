package com.pelvador.uilibs.broadcast;

import android.widget.ListView;
import android.widget.TextView;

import com.pelvador.LiveTesting;
import com.pelvador.business.Broadcast;
import com.pelvador.uilibs.LiveScreens;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.watch.WatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's status routing: a webinar the phone publishes opens the broadcast
 * screen, which starts and stops the push and shows the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobTest {
    private final LiveScreens screens = new LiveScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
        // Setting the type after addWebinar changes the webinar the server then reports.
        screens.live.addWebinar("100003", screens.live.addAccount("host", "123456", "Host")).type = 2;
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void broadcastStartsStopsAndShowsChat() throws Exception {
        // Status 1 with needMobilePublish is the case that opens the broadcast screen.
        BroadcastActivity activity = screens.open(screens.msg("100003", 1, true), BroadcastActivity.class).get();
        TextView start = activity.findViewById(R.id.broadcast_start);
        // Start is enabled only once the screen is ready, and a tap before then would be lost.
        LiveTesting.await(start::isEnabled);
        start.performClick();
        LiveTesting.await(activity::isPublishing);
        assertEquals(activity.getString(R.string.pelvador_push_stop), start.getText().toString());
        // the mute button names what a tap will do: 取消静音 while the microphone is off
        TextView mute = activity.findViewById(R.id.broadcast_mute);
        // The private broadcast field gives the mic state behind the label.
        Broadcast broadcast = ReflectionHelpers.getField(activity, "broadcast");
        // Two taps bring the label back to where it started, with the capture state following each
        // tap.
        mute.performClick();
        assertEquals(activity.getString(R.string.pelvador_push_unmute), mute.getText().toString());
        assertFalse("capture off", broadcast.isMute());
        mute.performClick();
        assertEquals(activity.getString(R.string.pelvador_push_mute), mute.getText().toString());
        assertTrue("capture on", broadcast.isMute());
        // a viewer chats in the room
        String token = screens.live.tokenFor(screens.live.addAccount("bob", "x", "Bob"), "2");
        // Bob posts straight to the server on the room's channel, which is "ch_" plus the webinar
        // id. Body and context are form-encoded JSON.
        LiveTesting.post(screens.live, "/im/send", "channel_id=ch_100003&type=service_im&token=" + token + "&body="
                + java.net.URLEncoder.encode("{\"type\":\"text\",\"text_content\":\"hi host\"}", "UTF-8")
                + "&context=" + java.net.URLEncoder.encode("{\"nickname\":\"Bob\",\"third_party_user_id\":\"bob\"}", "UTF-8"));
        ListView chat = activity.findViewById(R.id.broadcast_chat_list);
        LiveTesting.await(() -> chat.getAdapter().getCount() > 0);
        // A second tap on start stops the push.
        start.performClick();
        LiveTesting.await(() -> !activity.isPublishing());

        // a legacy H5 webinar publishes once its room is entered, though start is tapped at once
        stubs.server.LiveServer.Webinar h5 = screens.live.addWebinar("100004", screens.live.addAccount("h4", "1", "H4"));
        h5.type = 2;
        h5.errorCode = 512503;
        BroadcastActivity legacy = screens.open(screens.msg("100004", 1, true), BroadcastActivity.class).get();
        LiveTesting.await(legacy.findViewById(R.id.broadcast_start)::isEnabled);
        // The tap comes right after start is enabled, with no wait for the room. That early tap is
        // the case under test.
        legacy.findViewById(R.id.broadcast_start).performClick();
        LiveTesting.await(legacy::isPublishing);
    }

    @Test
    public void statusRoutesTheLaunch() throws Exception {
        // status 1 without phone publishing opens nothing
        assertNull(screens.launch(screens.msg("100003", 1, false)));
        // Without phone publishing, status 2 and status 3 both route to the watch screen, told
        // apart by the type extra: 1 for live and 2 for playback.
        assertEquals(1, screens.launch(screens.msg("100003", 2, false)).getIntExtra("type", 0));
        assertEquals(2, screens.launch(screens.msg("100003", 3, false)).getIntExtra("type", 0));
        // a finished webinar is played back even when the phone would publish
        assertEquals(WatchActivity.class.getName(), screens.launch(screens.msg("100003", 3, true)).getComponent().getClassName());
        assertEquals(BroadcastActivity.class.getName(), screens.launch(screens.msg("100003", 2, true)).getComponent().getClassName());
    }
}
