/*
 * Receives whether the collect state changed, so the collect icon can be refreshed.
 */
package com.zxy.studentapp.business.share;

/**
 * 收藏状态变化后刷新收藏图标
 */
public interface UpdateCallback {
    void updataCollectView(boolean suc);
}
