package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class Danmakus {
    public static final int ST_BY_TIME = 0;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final boolean duplicateMergingEnabled;
    private final Comparator<BaseDanmaku> comparator;

    public Danmakus(int sortType, boolean duplicateMergingEnabled, Comparator<BaseDanmaku> comparator) {
        this.duplicateMergingEnabled = duplicateMergingEnabled;
        this.comparator = comparator;
    }

    public boolean addItem(BaseDanmaku item) {
        if (duplicateMergingEnabled && items.contains(item)) return false;
        int at = Collections.binarySearch(items, item, comparator);
        items.add(at < 0 ? -at - 1 : at + 1, item);
        return true;
    }

    public List<BaseDanmaku> items() {
        return items;
    }
}
