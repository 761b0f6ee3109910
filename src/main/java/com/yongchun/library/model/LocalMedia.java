/*
 * Serializable value for one media file: a path, plus a duration and a last-updated time that stay
 * 0 until set.
 */
package com.yongchun.library.model;

import java.io.Serializable;

/**
 * 一个本地媒体文件(图片或视频)
 */
public class LocalMedia implements Serializable {
    private String path;
    private long duration;
    private long lastUpdateAt;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    /**
     * setTime sets the value that getLastUpdateAt returns, which FileUtils.sortMediaByDate sorts
     * newest first.
     */
    public void setTime(long lastUpdateAt) {
        this.lastUpdateAt = lastUpdateAt;
    }
}
