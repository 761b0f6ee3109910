/*
 * Wraps a GSDocViewGx document view behind LiveDocImpl. The constructor builds it from the given
 * layout's context, sets its background and adapt-to-width, top-aligned display, and adds it to
 * that layout. After that, getView hands out the same instance and closeDoc forwards to it.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;
import com.zxy.gensee.business.live.impl.LiveDocImpl;

/**
 * 视讯的文档视图
 *
 */
public class GenseeDocView implements LiveDocImpl {
    //视讯对象
    private final GSDocViewGx gsDocViewGx;

    //承载视讯对象的父布局
    private RelativeLayout root;

    /**
     * 构造器
     *
     * @param reLayout 承载文档视图的父布局
     */
    public GenseeDocView(RelativeLayout reLayout) {
        root = reLayout;
        gsDocViewGx = new GSDocViewGx(reLayout.getContext());
        gsDocViewGx.setBackgroundColor(0xfff3f3f3);
        gsDocViewGx.showAdaptViewWidthAlignTop();
        // MATCH_PARENT in both directions makes the document view fill the whole parent layout it
        // was created for.
        reLayout.addView(gsDocViewGx, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 返回该对象的视图
     *
     * @return 文档视图
     */
    @Override
    public View getView() {
        return gsDocViewGx;
    }

    /**
     * 关闭视讯文档视图
     */
    @Override
    public void closeDoc() {
        gsDocViewGx.closeDoc();
    }

}
