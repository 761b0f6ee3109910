/*
 * Fallback choice-popup variant for picture picking, used when the arguments have no file entry,
 * no video url and no byCamera; only takePicVisiblity and takePicAndVideoVisiblity return true.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

/**
 * @Description:图片选择-多选+拍照
 */
public class PicturenBusiness extends BaseBusinessController {

    public PicturenBusiness(BasePlugin cordovaPlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(cordovaPlugin, mediaController, dispatcherDetailBean);
    }

    @Override
    public boolean takePicVisiblity() {
        return true;
    }

    @Override
    public boolean takeShortVideoVisiblity() {
        return false;
    }

    @Override
    public boolean takeFileVisiblity() {
        return false;
    }

    @Override
    public boolean picWithVideoTip() {
        return false;
    }

    @Override
    public boolean takePicAndVideoVisiblity() {
        return true;
    }
}
