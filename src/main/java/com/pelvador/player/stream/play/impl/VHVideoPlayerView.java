/*
 * FrameLayout implementing IVHVideoPlayer: init stores the frame size and sets a ready flag, play
 * counts incoming frames only while ready, and release clears the flag. A child ImageView added in
 * the constructor shows an optional watermark.
 */
package com.pelvador.player.stream.play.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvador.player.stream.play.IVHVideoPlayer;

/**
 * 直播视频显示View
 * 渲染器替身：记录画面尺寸与帧数，不绘制画面；水印可显示
 */
public class VHVideoPlayerView extends FrameLayout implements IVHVideoPlayer {
    private ImageView waterMarkView;
    private boolean ready = false;
    private int videoWidth, videoHeight;
    private int drawMode = 0;
    private long frameCount = 0;

    public VHVideoPlayerView(Context context) {
        this(context, null);
    }

    public VHVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterMarkView = new ImageView(context);
        addView(waterMarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean init(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Both sides must be positive, e.g. init(1280, 0) returns false, and play then ignores
        // frames until a valid init.
        ready = width > 0 && height > 0;
        return ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void play(byte[] frame, int width, int height) {
        if (ready && frame != null) frameCount++;
    }

    @Override
    public void release() {
        ready = false;
    }

    @Override
    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public Drawable getWaterMark() {
        return waterMarkView.getDrawable();
    }

    public void setWaterMark(Drawable drawable) {
        waterMarkView.setImageDrawable(drawable);
    }

    public void setWaterMarkGravity(int gravity) {
        // The cast holds because the constructor added the watermark with FrameLayout parameters;
        // setting them back relays out the view with the new gravity.
        LayoutParams lp = (LayoutParams) waterMarkView.getLayoutParams();
        lp.gravity = gravity;
        waterMarkView.setLayoutParams(lp);
    }
}
