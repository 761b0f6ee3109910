/*
 * Applies the older watermark config. init keeps the raw JSON, parses it into WaterMaskBean with a
 * new Gson, and loads the single watermark image on the UI thread into maskBitmap. Display calls
 * return early unless the raw value is non-empty and the current route is in the influence list.
 * The same image or text then serves both documents and video, and video adds barrage and marquee
 * text.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 老版本水印
 */
public class VersionOldWMB extends BaseWaterMaskBusiness {

    //水印的Bitmap
    private Bitmap maskBitmap = null;
    private String hostUrl;

    public VersionOldWMB(Activity context) {
        super(context);
    }

    //Bean对象
    private WaterMaskBean waterMaskBean;
    //原始水印数据
    private String value;

    @Override
    public void init(String value, String hostUrl, Activity context) {
        this.hostUrl = hostUrl;
        this.value = value;
        waterMaskBean = new Gson().fromJson(value, WaterMaskBean.class);
        context.runOnUiThread(() -> loadBimap());
    }


    public void loadBimap() {
        // The image arrives asynchronously. Until then, or if loading fails, image callbacks
        // receive null.
        loadBimap(waterMaskBean.getFile(), hostUrl, maskBitmap -> {
            this.maskBitmap = maskBitmap;
        });
    }

    @Override
    public void docDisplayOrNot(IWaterMask mIWaterMask) {
        if (waterMaskBean == null) {
            return;
        }
        if (TextUtils.isEmpty(value))
            return;
        if (waterMaskBean.getInfluence().size() == 0 || !waterMaskBean.getInfluence().contains(curRoutePath))
            return;
        // Documents need watermark state "1". Content "2" is an image, "1" is text, and any other
        // content reports nothing. Alpha is 100 minus the opacity, so "30" gives 70.
        if ("1".equals(waterMaskBean.getWatermarkState())) {
            if ("2".equals(waterMaskBean.getWatermarkContent())) {//图片水印
                mIWaterMask.imgCallBack(maskBitmap, 100 - Float.parseFloat(waterMaskBean.getOpacity()));
            } else if ("1".equals(waterMaskBean.getWatermarkContent())) {//文字水印
                mIWaterMask.textCallBack(waterMaskBean.getWatermarkText(), 100 - Float.parseFloat(waterMaskBean.getOpacity()));
            }
        }
    }

    @Override
    public void videoDisplayOrNot(IWaterMask mIWaterMask) {
        if (waterMaskBean == null) {
            return;
        }
        if (TextUtils.isEmpty(value))
            return;
        if (waterMaskBean.getInfluence().size() == 0 || !waterMaskBean.getInfluence().contains(curRoutePath))
            return;
        //显示视频水印模式
        if (waterMaskBean.getVedioMethod().contains("watermark")) {
            if ("2".equals(waterMaskBean.getWatermarkContent())) {//图片水印
                mIWaterMask.imgCallBack(maskBitmap, 100 - Float.parseFloat(waterMaskBean.getOpacity()));
            } else if ("1".equals(waterMaskBean.getWatermarkContent())) {//文字水印
                mIWaterMask.textCallBack(waterMaskBean.getText(), 100 - Float.parseFloat(waterMaskBean.getOpacity()));
            }
        }
        // With custom content enabled and present, both texts become the default and custom texts
        // joined by "-", so "A" and "B" give "A-B". Enabled but empty forces both flags off.
        // Otherwise the default text is used, with flags taken from the method list.
        if ("1".equals(waterMaskBean.getEnableCustom())) {
            if (!TextUtils.isEmpty(waterMaskBean.getCustomContent())) {
                mIWaterMask.danmuCallBack(waterMaskBean.getDefaultText() + "-" + waterMaskBean.getCustomContent(), waterMaskBean.getDefaultText() + "-" + waterMaskBean.getCustomContent(), waterMaskBean.getVedioMethod().contains("barrage"),
                        waterMaskBean.getVedioMethod().contains("horse-race-lamp"));
            } else {
                mIWaterMask.danmuCallBack(waterMaskBean.getDefaultText(), waterMaskBean.getDefaultText(), false, false);
            }
        } else {
            mIWaterMask.danmuCallBack(waterMaskBean.getDefaultText(), waterMaskBean.getDefaultText(),
                    waterMaskBean.getVedioMethod().contains("barrage"),
                    waterMaskBean.getVedioMethod().contains("horse-race-lamp"));
        }

    }

    @Override
    public String provideFileUrl() {
        // A URL is given only for an enabled image watermark, and is resolved against hostUrl.
        if (waterMaskBean != null)
            if ("1".equals(waterMaskBean.getWatermarkState()) && "2".equals(waterMaskBean.getWatermarkContent())) {
                return completeHttp(waterMaskBean.getFile(), hostUrl);
            }
        return "";
    }

    @Override
    public float provideOpacity() {
        // No bean or an empty opacity gives 0; "40" gives (100 - 40) / 100 = 0.6.
        return waterMaskBean == null || TextUtils.isEmpty(waterMaskBean.getOpacity()) ? 0 : (100.0f - Float.parseFloat(waterMaskBean.getOpacity())) / 100.0f;
    }

    @Override
    public String provideText() {
        return waterMaskBean != null && "1".equals(waterMaskBean.getWatermarkState()) && "1".equals(waterMaskBean.getWatermarkContent()) ? waterMaskBean.getWatermarkText() : "";
    }

}
