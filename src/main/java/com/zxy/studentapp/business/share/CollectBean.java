/*
 * Result of a collect call, holding only an id that can be read but not set here.
 */
package com.zxy.studentapp.business.share;

/**
 * 收藏接口返回
 */
public class CollectBean {
    private String id;

    public String getId() {
        return id;
    }
}
