/*
 * Immutable pair of a cached watermark value and its host URL, as returned by
 * WaterMaskCacheDao.get.
 */
package com.zxy.studentapp.business.db.bean;

/**
 * 缓存的最近一次水印配置
 */
public class WaterMaskCacheBean {
    private final String value;
    private final String hosturl;

    public WaterMaskCacheBean(String value, String hosturl) {
        this.value = value;
        this.hosturl = hosturl;
    }

    public String getValue() {
        return value;
    }

    public String getHosturl() {
        return hosturl;
    }
}
