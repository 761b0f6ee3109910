/*
 * A ViewPager whose touch handling, including swipe paging, can be switched off with
 * setScanScroll(false) and back on with true.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @description 可以关闭左右滑动的ViewPager
 */
public class FileViewPager extends ViewPager {
    /**
     * Starts as true, so the pager behaves like a normal ViewPager until it is told otherwise.
     */
    private boolean scanScroll = true;

    public FileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, this returns false without calling super, so touches go to
        // the children and the pager never starts a drag.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
