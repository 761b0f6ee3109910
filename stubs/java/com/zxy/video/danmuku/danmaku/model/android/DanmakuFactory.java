package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.flags = context.mGlobalFlagValues;
        return danmaku;
    }

    /** Begin and end points are given in reference units and scaled to the display. */
    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay, float scaleX, float scaleY) {
        item.beginX = beginX * scaleX;
        item.beginY = beginY * scaleY;
        item.endX = endX * scaleX;
        item.endY = endY * scaleY;
        item.translationDuration = translationDuration;
        item.translationStartDelay = translationStartDelay;
    }

    public void fillAlphaData(BaseDanmaku item, int beginAlpha, int endAlpha, long alphaDuration) {
        item.beginAlpha = beginAlpha;
        item.endAlpha = endAlpha;
        item.alphaDuration = alphaDuration;
    }
}
