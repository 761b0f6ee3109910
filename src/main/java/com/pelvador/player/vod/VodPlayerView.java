/*
 * On-demand playback view stacking a full-size TextureView, a watermark ImageView and a
 * bottom-centred white subtitle TextView. Each change to draw mode, video size or view size
 * recomputes the TextureView's layout size in resizeVideo. The texture stays centred, so a result
 * larger than the view overflows equally on both sides.
 */
package com.pelvador.player.vod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 点播显示View：视频画面(TextureView)、字幕、水印
 * 显示模式 0 铺满，1 等比完整显示，2 等比裁剪铺满
 */
public class VodPlayerView extends FrameLayout {
    private TextureView textureView;
    private TextView subtitleView;
    private ImageView waterMarkView;
    private int drawMode = 0;
    private int videoWidth, videoHeight;

    public VodPlayerView(Context context) {
        this(context, null);
    }

    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        // Added first, so the watermark and subtitle draw on top of the video.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        waterMarkView = new ImageView(context);
        addView(waterMarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        // A shadow of radius 2 offset by 1,1 keeps the white text readable on light frames.
        subtitleView.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
        resizeVideo();
    }

    /**
     * Until both sizes are non-zero, the texture simply fills the view.
     */
    public void setVideoWH(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        resizeVideo();
    }

    public Drawable getWaterMark() {
        return waterMarkView.getDrawable();
    }

    public void setWaterMark(Drawable drawable) {
        waterMarkView.setImageDrawable(drawable);
    }

    public void setWaterMarkAlpha(float alpha) {
        waterMarkView.setAlpha(alpha);
    }

    public void setWaterMarkGravity(int gravity) {
        LayoutParams lp = (LayoutParams) waterMarkView.getLayoutParams();
        lp.gravity = gravity;
        waterMarkView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with post so the new layout parameters are applied after the current layout
        // pass instead of inside it.
        post(new Runnable() {
            @Override
            public void run() {
                resizeVideo();
            }
        });
    }

    /**
     * 按显示模式计算画面大小，尺寸未知时铺满
     */
    private void resizeVideo() {
        int w = getWidth(), h = getHeight();
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        // Mode 0, an unmeasured view or an unknown video size all fall back to filling the view;
        // any mode other than 0 or 1 crops.
        if (drawMode == 0 || w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            // Example with a 1080x1920 view and 1920x1080 video: fit = min(0.5625, 1.778) gives
            // 1080x608 with bars, while crop = 1.778 gives 3413x1920, filling the height.
            float fit = Math.min((float) w / videoWidth, (float) h / videoHeight);
            float crop = Math.max((float) w / videoWidth, (float) h / videoHeight);
            float scale = drawMode == 1 ? fit : crop;
            lp.width = Math.round(videoWidth * scale);
            lp.height = Math.round(videoHeight * scale);
        }
        textureView.setLayoutParams(lp);
    }
}
