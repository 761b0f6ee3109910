/*
 * A singleton factory that chooses the SDK-backed classes the live module uses: live and playback
 * controllers, and video and document views. The sdk field records the selected SDK and is read
 * only by isGenseeSDK. The factory methods that build objects create the Gensee classes whatever
 * sdk holds.
 */
package com.zxy.gensee.business.live.controller;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.zxy.gensee.business.live.impl.LiveDocImpl;
import com.zxy.gensee.business.live.impl.LivePushVideoImpl;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.PushControllerImpl;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.impl.gensee.GSPlayerSdkController;
import com.zxy.gensee.business.live.impl.gensee.GSRtsdkController;
import com.zxy.gensee.business.live.impl.gensee.GSVodController;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.gensee.business.live.view.gensee.GenseeDocView;
import com.zxy.gensee.business.live.view.gensee.GenseeVIdeoView;

public class SDKChooser {
    public static final int GENSEE_SDK = 0x81;// 默认使用 gensee 的SDK
    /**
     * Starts as GENSEE_SDK, so isGenseeSDK is true until setSdk stores another value; setSdk
     * accepts any int.
     */
    private int sdk = GENSEE_SDK;

    private SDKChooser() {
    }

    public static SDKChooser getInstance(){
        return SDKChooser.Singleton.sdkChooser;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    /**
     * 是否是 gensee 的sdk
     */
    public boolean isGenseeSDK() {
        return sdk == GENSEE_SDK;
    }


    /**
     * A lecturer gets the RtSdk controller; otherwise the player SDK controller is built from the
     * plugin's activity.
     */
    public PcLiveOptionInter getLiveSDK(boolean isLecture, LiveGenseeMessagerInter plugin) {
        if (isLecture) {
            return new GSRtsdkController(plugin);
        }
        return new GSPlayerSdkController(plugin.getActivity());
    }


    /**
     * needCamera has no effect; every call returns a GenseeVIdeoView.
     */
    public LiveVideoImpl getVideoView(RelativeLayout layout, boolean needCamera) {
        return new GenseeVIdeoView(layout);

    }

    /**
     * Each call wraps the given layout in a new GenseeDocView; nothing is cached between calls.
     */
    public LiveDocImpl getDocView(RelativeLayout layout) {
        return new GenseeDocView(layout);

    }



    /**
     * Returns a new GSVodController bound to the given activity and player view on every call.
     */
    public VodImpl getVodSdk(Activity activity, PcPlayerView videoView) {
        return new GSVodController(activity, videoView);

    }

    public PushControllerImpl getPushSDK() {
            return null;

    }

    public LivePushVideoImpl getPushView(RelativeLayout layout) {
            return null;

    }

    /**
     * The JVM initializes Singleton on first access, so the instance is built lazily and exactly
     * once, without explicit locking.
     */
    private static class Singleton {
        private static SDKChooser sdkChooser = new SDKChooser();
    }
}
