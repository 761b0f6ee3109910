/*
 * Subclasses the flame library's danmaku view so it ignores touches. The constructors only pass
 * their arguments through.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuView extends DanmakuView {
    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no touch event, so touches can reach the views beneath.
        return false;
    }
}
