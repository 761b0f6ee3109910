/*
 * Unlike DanmakuFlameMaster, whose prepare hands the parser to its own drawing thread and moves
 * the clock only after start(), this stub parses at once on the calling thread and starts its
 * clock right away, then draws each item's text straight onto the canvas in onDraw.
 */
package com.zxy.video.danmuku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.DanmakuTimer;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class DanmakuView extends View implements IDisplayer {
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> items = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the clock and shows the items the parser makes. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        startTime = SystemClock.uptimeMillis();
        items.addAll(parser.prepare(context, timer, this).items());
        invalidate();
    }

    public void addDanmaku(BaseDanmaku item) {
        items.add(item);
        invalidate();
    }

    /** Milliseconds since prepare, 0 before it. */
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public float getScaledDensity() {
        return getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        timer.update(now);
        for (BaseDanmaku item : items) {
            paint.setTextSize(item.textSize);
            float[] at = item.positionAt(now, getWidth(), paint.measureText(item.text));
            if (at == null) {
                if (now > item.getTime()) items.remove(item);
                continue;
            }
            paint.setColor(item.textColor);
            paint.setAlpha(item.alphaAt(now));
            paint.setShadowLayer(2, 1, 1, item.textShadowColor);
            canvas.drawText(item.text, at[0], at[1], paint);
        }
        if (!items.isEmpty()) postInvalidateOnAnimation();
    }
}
