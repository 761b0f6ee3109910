/*
 * Media flow contract: show the chooser, dispatch a chosen request code, then upload using the
 * returned Intent.
 */
package com.zxy.studentapp.business.media.impl;

import android.content.Intent;

/**
 * 媒体业务：展示选择框、按请求码分发、处理返回结果
 */
public interface BusinessControllerImpl {
    void display();

    void dispatchBusiness(int requestCode);

    void upload(int requestCode, Intent data);
}
