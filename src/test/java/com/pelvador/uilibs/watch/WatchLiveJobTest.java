package com.pelvador.uilibs.watch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvador.LiveTesting;
import com.pelvador.uilibs.LiveScreens;
import com.pelvador.uilibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class WatchLiveJobTest {
    private final LiveScreens screens = new LiveScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void watchLive() throws Exception {
        screens.live.addWebinar("100001", screens.live.addAccount("host", "123456", "Host"));
        screens.media.startLive("/live/room_100001", 1280, 720);
        ActivityController<WatchActivity> controller = screens.open(screens.msg("100001", 2, false), WatchActivity.class);
        assertNotNull(controller);
        WatchActivity activity = controller.get();
        LiveTesting.await(() -> activity.liveFragment != null && activity.findViewById(R.id.statuc_bg_img).getVisibility() == View.GONE);
        LiveTesting.await(() -> ((TextView) activity.findViewById(R.id.live_play_state)).getText().toString().equals(activity.getString(R.string.pelvador_playing)));
        System.out.println("online " + ((TextView) activity.findViewById(R.id.live_online_num)).getText());
        controller.pause().stop().destroy();
    }
}
