package com.zxy.video.danmuku.danmaku.model;

/**
 * Stand-in for the package-renamed danmaku (bullet comment) library, which is not served: the
 * members SingleDanmuParser uses, plus what DanmakuView needs to move each item across itself.
 */
public class DanmakuTimer {
    public long currMillisecond;

    public void update(long millisecond) {
        currMillisecond = millisecond;
    }
}
