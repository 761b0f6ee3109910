/*
 * Applies the newer watermark config. init parses the JSON into NewWaterMask and starts the image
 * downloads on the UI thread; their results land in the bitmap fields and the base64 string. The
 * display methods check that the current route is in influence or is "offline" and that the
 * section is open, then report image or text through IWaterMask. The provide methods give other
 * viewers the document image, opacity and text.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ImgUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;

/**
 * 新版水印
 */
class VersionNewWMB extends BaseWaterMaskBusiness {
    //Epub水印图片base64编码
    private String epubBitmapBase64;
    //当前APP请求头
    private String hostUrl;
    private Bitmap videoMaskBitmap;
    private Bitmap docMaskBitmap;
    private NewWaterMask newWaterMask;

    public VersionNewWMB(Activity context) {
        super(context);
    }

    @Override
    public void init(String value, String hostUrl, Activity context) {
        newWaterMask = GsonInstance.getIntance().fromJson(value, NewWaterMask.class);
        this.hostUrl = hostUrl;
        // Loading starts only after parsing, so loadAllBimap sees the new config. The bitmaps
        // arrive later, and display calls made before then pass null.
        context.runOnUiThread(() -> loadAllBimap());
    }

    private void loadAllBimap() {
        try {
            if (newWaterMask != null && newWaterMask.getFileBookImag() != null && !TextUtils.isEmpty(newWaterMask.getFileBookImag().getFile()))
                loadBimap(newWaterMask.getFileBookImag().getFile(), hostUrl, docMaskBitmap -> {
                    //文档水印
                    this.docMaskBitmap = docMaskBitmap;
                    //epub水印 将bitmap转成base64编码
                    ZXYThreadPools.getInstance().submit(() -> epubBitmapBase64 = ImgUtils.bitmapToBase64(docMaskBitmap));
                });
            if (newWaterMask != null && newWaterMask.getVideo() != null && newWaterMask.getVideo().getImageWatermark() != null && !TextUtils.isEmpty(newWaterMask.getVideo().getImageWatermark().getFile()))
                loadBimap(newWaterMask.getVideo().getImageWatermark().getFile(), hostUrl, videoMaskBitmap -> {
                    //视频水印
                    this.videoMaskBitmap = videoMaskBitmap;
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void docDisplayOrNot(IWaterMask mIWaterMask) {
        try {
            if (newWaterMask == null)
                return;
            // Any null sub-object or unparsable opacity throws here and is caught below, so no
            // callback fires.
            if ((newWaterMask.getInfluence().contains(curRoutePath)||"offline".equals(curRoutePath)) && newWaterMask.getFileBookImag().isOpen()) {
                // Type "1" picks the image and any other type shows text. Alpha is 100 minus the
                // opacity string, so "60" gives 40.
                if ("1".equals(newWaterMask.getFileBookImag().getType()))//图片水印
                    mIWaterMask.imgCallBack(docMaskBitmap, 100 - Float.parseFloat(newWaterMask.getFileBookImag().getOpacityImg()));
                //文字水印
                else
                    mIWaterMask.textCallBack(newWaterMask.getFileBookImag().getText(), 100 - Float.parseFloat(newWaterMask.getFileBookImag().getOpacityText()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoDisplayOrNot(IWaterMask mIWaterMask) {
        try {
            if (newWaterMask == null)
                return;
            //该页面被控制，并且是打开状态
            if ((newWaterMask.getInfluence().contains(curRoutePath)||"offline".equals(curRoutePath)) && newWaterMask.getVideo().isOpen()) {
                //是否开启图片水印
                if (newWaterMask.getVideo().getImageWatermark().isSelect())
                    mIWaterMask.imgCallBack(videoMaskBitmap, 100 - Float.parseFloat(newWaterMask.getVideo().getImageWatermark().getOpacity()));
                // Barrage and marquee texts are passed with their select flags whenever the
                // section is open, whether or not the image watermark is selected.
                mIWaterMask.danmuCallBack(newWaterMask.getVideo().getBarrage().getText(), newWaterMask.getVideo().getHorseRaceLamp().getText(), newWaterMask.getVideo().getBarrage().isSelect(), newWaterMask.getVideo().getHorseRaceLamp().isSelect());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String provideFileUrl() {
        // Returns a data URI, or "" while no image is loaded; with opacity 60 the matching
        // provideOpacity is (100 - 60) / 100 = 0.4.
        if (epubBitmapBase64 == null)
            return "";
        return "data:image/png;base64," + epubBitmapBase64;
    }

    @Override
    public float provideOpacity() {
        try {
            if (newWaterMask == null)
                return 0;
            // Image type uses the image opacity and other types use the text opacity. An empty
            // value reads as "100" and yields 0.
            float opacity =
                    Float.parseFloat("1".equals(newWaterMask.getFileBookImag().getType()) ? newWaterMask.getFileBookImag().getOpacityImg() : newWaterMask.getFileBookImag().getOpacityText());
            return (100.0f - opacity) / 100.0f;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String provideText() {
        try {
            if (newWaterMask == null)
                return "";
            // Returns the document text whatever the type, including image type.
            return newWaterMask.getFileBookImag().getText();
        } catch (Exception e) {
            return "";
        }
    }
}
