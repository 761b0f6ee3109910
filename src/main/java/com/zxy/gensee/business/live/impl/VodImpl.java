/*
 * Contract for playing back a recorded session. initVod takes the detail, init data, playback
 * password and live id. The other methods report duration, pause or resume, follow the activity
 * lifecycle, release from a player view and send chat text.
 */
package com.zxy.gensee.business.live.impl;

import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.view.PcPlayerView;

public interface VodImpl {
    void initVod(final GenseeDetailBean genseeDetailBean, final GenssInitBean genssInitBean, final String vodPwd, final String liveId);
    long getDuration();
    void releaseVod(PcPlayerView pcPlayerView);
    void pauseOrResume(boolean change);
    void onResume(boolean multitasking);

    void onPause(boolean multitasking);

    void onDestroy();
    void chatMsg(String chat);
}
