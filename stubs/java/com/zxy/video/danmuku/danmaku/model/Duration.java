package com.zxy.video.danmuku.danmaku.model;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class Duration {
    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
