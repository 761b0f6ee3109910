package com.zxy.video.danmuku.danmaku.model;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class BaseDanmaku {
    /** Scrolls from the right edge until it has left the view on the left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Moves in a straight line from its begin point to its end point (fillTranslationData). */
    public static final int TYPE_MOVER = 7;

    public final int type;
    public String text;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int padding;
    public int priority;
    public int flags;
    public int index;
    public Duration duration = new Duration(4000);
    public float rotationY;
    public float rotationZ;
    public float beginX, beginY, endX, endY;
    public long translationDuration, translationStartDelay;
    public int beginAlpha = 255, endAlpha = 255;
    public long alphaDuration;
    private long time;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /** Left x and baseline y at the given time, or null when the item is not on screen then. */
    public float[] positionAt(long now, int viewWidth, float textWidth) {
        long elapsed = now - time;
        if (elapsed < 0 || elapsed > duration.value) return null;
        if (type == TYPE_MOVER) {
            float p = translationDuration <= 0 ? 1 : Math.min(1f, Math.max(0, elapsed - translationStartDelay) / (float) translationDuration);
            return new float[]{beginX + (endX - beginX) * p, beginY + (endY - beginY) * p + textSize};
        }
        float p = elapsed / (float) duration.value;
        return new float[]{viewWidth - (viewWidth + textWidth) * p, padding + textSize};
    }

    public int alphaAt(long now) {
        long elapsed = now - time;
        if (alphaDuration <= 0) return endAlpha;
        return beginAlpha + (int) ((endAlpha - beginAlpha) * Math.min(1f, elapsed / (float) alphaDuration));
    }
}
