/*
 * Choice-popup variant chosen whenever the arguments contain a file entry, ahead of every other
 * check in MediaController; every option flag, file browsing included, returns true.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

/**
 * @Description:选文件+拍视频
 */
public class WithFileBusiness extends BaseBusinessController {

    public WithFileBusiness(BasePlugin cordovaPlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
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
    public boolean takePicAndVideoVisiblity() {
        return true;
    }

    /**
     * Among the business variants, only this one returns true here.
     */
    @Override
    public boolean takeFileVisiblity() {
        return true;
    }

    @Override
    public boolean picWithVideoTip() {
        return true;
    }
}
