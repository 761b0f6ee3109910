/*
 * Choice-popup variant for photos plus short video, used when a non-empty video url is passed
 * without a file entry; every flag except takeFileVisiblity is true.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

/**
 * @Description:拍照+短视频
 */
public class PictureAndVideoBusiness extends BaseBusinessController {

    public PictureAndVideoBusiness(BasePlugin cordovaPlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(cordovaPlugin, mediaController, dispatcherDetailBean);
    }

    @Override
    public boolean takePicVisiblity() {
        return true;
    }

    @Override
    public boolean takeShortVideoVisiblity() {
        return true;
    }

    @Override
    public boolean takeFileVisiblity() {
        return false;
    }

    @Override
    public boolean picWithVideoTip() {
        return true;
    }

    @Override
    public boolean takePicAndVideoVisiblity() {
        return true;
    }

    /**
     * Only delegates, so this variant dispatches exactly as the base class does.
     */
    @Override
    public void dispatchBusiness(int requestCode) {
        super.dispatchBusiness(requestCode);
    }
}
