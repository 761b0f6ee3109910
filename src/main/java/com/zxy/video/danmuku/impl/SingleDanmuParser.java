/*
 * Creates danmaku items for a DanmakuView. parse() returns an empty time-sorted Danmakus because
 * its loop bound paddingTime is 0, so visible items come from addDanmaku and addOneDanmu. Those
 * two methods only build and return an item, and the caller adds it. Mover items use the scale
 * factors that setDisplayer derives from the display size, so setDisplayer must run before
 * addOneDanmu or getTrandurationTime is called.
 */
package com.zxy.video.danmuku.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.Duration;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuFactory;
import com.zxy.video.danmuku.danmaku.model.android.Danmakus;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;
import com.zxy.video.danmuku.ui.widget.DanmakuView;

import java.util.Random;

public class SingleDanmuParser extends BaseDanmakuParser {
    private String content;
    private long duration;
    private int per = 10;
    private int maxRoute = 0;
    /**
     * Exclusive bound for the random vertical position of each mover item, so y falls between 0
     * and 369.
     */
    private int maxheigth = 370;
    /**
     * Default travel time in milliseconds, used by parse and as the unit step in
     * getTrandurationTime.
     */
    private int tranduration = 8000;
    private Random random = new Random();//路数随机数生成器
    private int textSize = 25;
    private float mDispScaleX;
    private float mDispScaleY;


    public SingleDanmuParser(Context context, String content, long duration) {
        this.content = content;
        PhoneUtils.getScreenHeight(context);
        PhoneUtils.getScreenWidth(context);
        this.duration = duration;
        // Start x for mover items and the width unit in getTrandurationTime, fixed whatever the
        // context's screen size.
        this.maxRoute = 682;
    }

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus(Danmakus.ST_BY_TIME, false, mContext.getBaseComparator());
        long paddingTime = 0;

        // paddingTime 为 0，不预置弹幕
        for (int i = 0; i < paddingTime; i++) {
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_MOVER, mContext);
            // Each preset item would start per seconds after the previous one.
            danmaku.setTime(i * per * 1000);
            danmaku.textSize = textSize * (mDispDensity - 0.6f);
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = Color.BLACK;
            danmaku.flags = mContext.mGlobalFlagValues;
            danmaku.setTimer(mTimer);
            danmaku.index = i;
            danmaku.text = content;

            danmaku.duration = new Duration(tranduration);
            danmaku.rotationZ = 0;
            danmaku.rotationY = 0;

            int index = random.nextInt(maxheigth);
            // Moves the item from x maxRoute to x -300 along one random row, over tranduration
            // with no start delay.
            mContext.mDanmakuFactory.fillTranslationData(danmaku, maxRoute, index, -300, index, tranduration, 0, mDispScaleX, mDispScaleY);
            mContext.mDanmakuFactory.fillAlphaData(danmaku, 255, 255, tranduration);

            result.addItem(danmaku);
        }
        return result;
    }

    public BaseDanmaku addDanmaku(DanmakuView danmakuView, String content) {
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏
        // Scheduled 1200 ms after the view's current time, so the item appears shortly after it is
        // added.
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = textSize * (mDispDensity - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;
        return danmaku;
    }


    public BaseDanmaku addOneDanmu(DanmakuView danmakuView, String content, int duration) {
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_MOVER, mContext);
        danmaku.textSize = textSize * (mScaledDensity);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        danmaku.flags = mContext.mGlobalFlagValues;
        danmaku.setTimer(mTimer);
        danmaku.text = content;
        danmaku.setTime(danmakuView.getCurrentTime() + 1000);
        danmaku.duration = new Duration(duration);
        danmaku.rotationZ = 0;
        danmaku.rotationY = 0;

        int index = random.nextInt(maxheigth);
        // The move ends at minus the measured text width, left of x 0, so the text leaves the left
        // side before the move finishes.
        int startX = 0 - measureTextWidth(content);

        mContext.mDanmakuFactory.fillTranslationData(danmaku, maxRoute, index, startX, index, duration, 0, mDispScaleX, mDispScaleY);
        mContext.mDanmakuFactory.fillAlphaData(danmaku, 255, 255, duration);

        return danmaku;
    }


    /**
     * Returns tranduration times the number of whole route widths in the text width plus one route
     * width. With scale 1, a 341 px text gives floor(1023/682) = 1, so 8000 ms; a 700 px text
     * gives floor(1382/682) = 2, so 16000 ms.
     */
    public int getTrandurationTime(String content) {
        int textW = measureTextWidth(content);
        return (int) (Math.floor((textW + maxRoute * mDispScaleX) / (maxRoute * mDispScaleX)) * tranduration);
    }

    private int measureTextWidth(String string) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // Width is measured at 60% of the textSize times scaledDensity that addOneDanmu uses for
        // mover items.
        textPaint.setTextSize(textSize * (mScaledDensity) * 0.6f);
        return (int) textPaint.measureText(string);
    }

    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        super.setDisplayer(disp);
        // These factors map the fixed route coordinates onto the real display. For example, a
        // display 1364 px wide gives mDispScaleX 2.
        mDispScaleX = mDispWidth / 682f;
        mDispScaleY = mDispHeight / 438f;
        return this;
    }
}
