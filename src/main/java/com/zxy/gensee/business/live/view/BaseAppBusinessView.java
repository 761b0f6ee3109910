/*
 * Inflates a shared base layout and adds it full-screen to the activity on top of its existing
 * content. It then hands the layout's video area to subclasses through addContentView, all during
 * construction.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alritec.commonlib.utils.InflaterUtils;
import com.zxy.gensee.R;

public abstract class BaseAppBusinessView {
    protected Activity activity;
    protected View contentView;
    private RelativeLayout baseView;
    private final RelativeLayout videoView;


    public BaseAppBusinessView(Activity activity) {
        this.activity = activity;
        baseView = (RelativeLayout) InflaterUtils.inflater(activity, R.layout.app_business_base_layout);
        videoView = baseView.findViewById(R.id.app_live_big_area);
        activity.addContentView(baseView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs from the constructor, so a subclass's own field initializers have not yet run when
        // its override executes.
        addContentView(videoView);
    }


    protected abstract void addContentView(RelativeLayout videoView);


    /**
     * Returns contentView as assigned by a subclass; it stays null if no subclass assigns it.
     */
    public View provideView(){
        return contentView;
    }
}
