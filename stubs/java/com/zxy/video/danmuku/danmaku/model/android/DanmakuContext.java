package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

import java.util.Comparator;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /** Display flags copied onto each item. */
    public int mGlobalFlagValues;

    /** Orders items by their start time, then by index. */
    public Comparator<BaseDanmaku> getBaseComparator() {
        return (a, b) -> a.getTime() != b.getTime() ? Long.compare(a.getTime(), b.getTime()) : Integer.compare(a.index, b.index);
    }
}
