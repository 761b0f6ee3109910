/*
 * Opens one concrete picker, then reads the Intent that picker returns.
 */
package com.zxy.studentapp.business.media.impl;

import android.content.Intent;

/**
 * 打开具体的选择页面，并处理它返回的结果
 */
public interface OriginDispatcher {
    void dispatchBusiness();

    void getResult(Intent data);
}
