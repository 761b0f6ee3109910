/*
 * A RelativeLayout that inflates live_video into itself and exposes the GSVideoView found there
 * under the id live_gs_rt_video.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.gensee.view.GSVideoView;
import com.zxy.gensee.R;

public class LiveVideoView extends RelativeLayout {

    private GSVideoView mGsVideoView;

    public LiveVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_video, this, true);
        // The inflated children are attached to this layout, so the id is searched among them; the
        // field stays null if live_video has no such id.
        mGsVideoView = findViewById(R.id.live_gs_rt_video);
    }

    public GSVideoView getRtVedio() {
        return mGsVideoView;
    }
}
