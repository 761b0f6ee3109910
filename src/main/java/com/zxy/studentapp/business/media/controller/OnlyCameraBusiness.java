/*
 * Skips the choice popup and goes straight to the camera flow; MediaController builds it when
 * byCamera is set and no file entry or video url was passed.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * @Description:仅拍照
 */
public class OnlyCameraBusiness extends BaseBusinessController {

    public OnlyCameraBusiness(BasePlugin cordovaPlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(cordovaPlugin, mediaController, dispatcherDetailBean);
    }

    @Override
    public void display() {
        // TAKE_PIC makes the base class create and start a TakeCameraDispatcher.
        dispatchBusiness(Constants.TAKE_PIC);
    }

    /**
     * Every flag is false because display never builds the popup here.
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
