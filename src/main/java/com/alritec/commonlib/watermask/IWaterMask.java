package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * Callbacks through which a page receives the watermark it should draw; the alpha values are 100
 * minus the configured opacity percentage.
 */
public interface IWaterMask {
    /**
     * 弹幕水印文字回调
     *
     * @param danmuText
     * @param marqueeText
     * @param danmuflag
     * @param marqueeflag
     */
    void danmuCallBack(String danmuText, String marqueeText, boolean danmuflag, boolean marqueeflag);

    /**
     * pdf、epub、doc水印文字回调
     *
     * @param text
     * @param alpha
     */
    void textCallBack(String text, float alpha);

    /**
     * pdf、epub、doc水印图片回调
     *
     * @param bitmap
     * @param alpha
     */
    void imgCallBack(Bitmap bitmap, float alpha);
}
