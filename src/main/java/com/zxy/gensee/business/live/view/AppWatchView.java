/*
 * A concrete business view that fills the base layout's video area with the video view obtained
 * from the SDKChooser singleton.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zxy.gensee.business.live.controller.SDKChooser;

public class AppWatchView extends BaseAppBusinessView {

    public AppWatchView(Activity activity) {
        super(activity);
    }

    @Override
    protected void addContentView(RelativeLayout videoView) {
        SDKChooser.getInstance().getVideoView(videoView,true);
    }
}
