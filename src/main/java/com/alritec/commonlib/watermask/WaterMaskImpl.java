package com.alritec.commonlib.watermask;

import android.app.Activity;

/**
 * Contract shared by the old and new watermark configurations; the provide methods give the
 * document watermark as a URL, an alpha from 0 to 1 and text.
 */
public interface WaterMaskImpl {
    /**
     * 初始化数据
     *
     * @param value
     * @param hostUrl
     * @param context
     */
    void init(String value, String hostUrl, Activity context);


    /**
     * 文档板块水印
     *
     * @param iWaterMask
     */
    void docDisplayOrNot(IWaterMask iWaterMask);

    /**
     * 视频板块水印
     *
     * @param iWaterMask
     */
    void videoDisplayOrNot(IWaterMask iWaterMask);

    String provideFileUrl();

    float provideOpacity();

    String provideText();

}
