package com.alritec.commonlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式下adjustResize不生效：监听可见区域变化，手动把内容高度压到键盘上方
 */
public class ResizeContentViewListener {
    private static ResizeContentViewListener instance;
    private final Activity activity;
    private View childOfContent;
    private int usableHeightPrevious;
    private boolean immersive = true;

    private ResizeContentViewListener(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ResizeContentViewListener getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) instance = new ResizeContentViewListener(activity);
        return instance;
    }

    public void init() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content.getChildCount() == 0) return;
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChildOfContent);
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeight = immersive ? r.bottom : r.bottom - r.top;
        if (usableHeight == usableHeightPrevious) return;
        int rootHeight = childOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // 可见区域少了四分之一以上认为是键盘弹出
        params.height = rootHeight - usableHeight > rootHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeight;
    }

    public void normalHeight() {
        if (childOfContent == null) return;
        childOfContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        usableHeightPrevious = 0;
        childOfContent.requestLayout();
    }

    /**
     * 状态栏是否沉浸，决定可见高度是否包含状态栏
     */
    public void statusHeightAdjust(boolean immersive) {
        this.immersive = immersive;
        usableHeightPrevious = 0;
        if (childOfContent != null) resizeChildOfContent();
    }
}
