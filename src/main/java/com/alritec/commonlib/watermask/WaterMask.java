/*
 * Process-wide facade over one watermark business object. The holder class builds the singleton on
 * the first getInsatance call, init lazily creates a VersionNewWMB and feeds it the JSON config,
 * and every other call forwards to it. Before init, each call does nothing or returns "" or 0.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;

/**
 * 所有板块的水印控制类
 */
public class WaterMask {
    private WaterMask() {
    }

    public static final WaterMask getInsatance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final WaterMask instance = new WaterMask();
    }

    private Activity mContext;
    private BaseWaterMaskBusiness wmb;

    public void init(String value, String hostUrl, Activity mContext) {
        this.mContext = mContext;
        // The business object is created once, with the first Activity passed in. Later init calls
        // only re-parse config into that same object.
        if (wmb == null)
            wmb = new VersionNewWMB(mContext);
        wmb.init(value, hostUrl, mContext);
    }

    public void setCurPath(String curPath) {
        if (wmb == null)
            return;
        wmb.setCurPath(curPath);
    }

    public void docDisplayOrNot(IWaterMask mIWaterMask) {
        if (wmb == null)
            return;
        wmb.docDisplayOrNot(mIWaterMask);
    }

    public void videoDisplayOrNot(IWaterMask mIWaterMask) {
        if (wmb == null)
            return;
        wmb.videoDisplayOrNot(mIWaterMask);
    }

    public String provideFileUrl() {
        if (wmb == null)
            return "";
        return wmb.provideFileUrl();
    }

    public float provideOpacity() {
        if (wmb == null)
            return 0f;
        return wmb.provideOpacity();
    }

    public String provideText() {
        if (wmb == null)
            return "";
        return wmb.provideText();
    }

}
