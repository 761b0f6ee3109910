/*
 * Recording-only variant created by openShortVideo; it never builds the popup and goes straight to
 * the short-video recorder.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * @Description:视频选择-短视频拍摄
 */
public class ShortVideoBusiness extends BaseBusinessController {

    public ShortVideoBusiness(BasePlugin cordovaPlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(cordovaPlugin, mediaController, dispatcherDetailBean);
    }

    @Override
    public void display() {
        // TAKE_VIDEO makes the base class start ShortVideoDispatcher, which records because
        // openShortVideo forced withShortVideo on.
        dispatchBusiness(Constants.TAKE_VIDEO);
    }
    /**
     * All flags are false since no popup is shown.
     */
    @Override
    public boolean takePicVisiblity() {
        return false;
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
        return false;
    }

}
