/*
 * A plain FrameLayout whose only addition is videoDisplay. Passing true makes the view visible,
 * and passing false sets GONE, so the view also stops taking layout space instead of only being
 * hidden.
 */
package com.zxy.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面里的视频窗口(id video_ijk)，H5通过videoDisplay显示或隐藏它
 */
public class VideoView extends FrameLayout {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void videoDisplay(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
