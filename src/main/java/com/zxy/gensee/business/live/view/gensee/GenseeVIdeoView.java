/*
 * Wraps a GSVideoView behind LiveVideoImpl. The constructor creates it and adds it full size to
 * the given layout. The other methods forward render mode, default rendering and visibility to it,
 * and release detaches it from that same layout, which root keeps for that purpose.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.view.GSVideoView;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;

/**
 * 视讯的视频视图
 *
 */
public class GenseeVIdeoView implements LiveVideoImpl {

    //视讯的视频对象
    private final GSVideoView gsVideoView;

    //承载play的布局
    private RelativeLayout root;

    /**
     * 构造器
     *
     * @param reLayout 承载视频视图的父布局
     */
    public GenseeVIdeoView(RelativeLayout reLayout) {
        root = reLayout;
        gsVideoView = new GSVideoView(reLayout.getContext());
        reLayout.addView(gsVideoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置制讯视频对象的模式类型
     *
     * @param type RenderMode 的序号
     */
    @Override
    public void setRenderMode(int type) {
        // type is used as an ordinal into RenderMode.values(), so it must lie between 0 and the
        // enum's size minus one; any other value throws ArrayIndexOutOfBoundsException. For
        // example, 0 selects the first declared mode.
        gsVideoView.setRenderMode(GSVideoView.RenderMode.values()[type]);
    }

    /**
     * 恢复视频
     */
    @Override
    public void renderDefault() {
        gsVideoView.renderDefault();
    }

    /**
     * 设置制讯视频对象的可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setVisibility(int visibility) {
        gsVideoView.setVisibility(visibility);
    }

    /**
     * 获取制讯视频对象的可见性
     *
     * @return 可见性
     */
    @Override
    public int getVisibility() {
        return gsVideoView.getVisibility();
    }

    /**
     * 释放制讯视频对象
     */
    @Override
    public void release() {
        // Only removes the view from root; this object still holds it, and getView still returns
        // it afterwards.
        root.removeView(gsVideoView);
    }

    /**
     * 返回制讯视频
     */
    @Override
    public View getView() {
        return gsVideoView;
    }
}
