/*
 * Live VR video view that inherits all rendering and watermark behavior from VHVideoPlayerView and
 * adds a head-tracking flag set through setIsHeadTracker.
 */
package com.pelvador.player.stream.play.impl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播VR视频显示View，可跟随头部转动
 */
public class VHVRVideoPlayerView extends VHVideoPlayerView {
    private boolean headTracker = false;

    public VHVRVideoPlayerView(Context context) {
        super(context);
    }

    public VHVRVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsHeadTracker(boolean isHeadTracker) {
        headTracker = isHeadTracker;
    }
}
