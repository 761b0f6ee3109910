/*
 * Turns a chosen media action into a dispatcher and routes that action's activity result back to
 * it. display builds the choice popup on the main thread and hands this object over as both the
 * option-flag source and the business controller. dispatchBusiness maps a request code to one of
 * four dispatchers, stores it in originDispatcher and starts it. upload later passes the result
 * Intent to that same dispatcher. Subclasses supply the flags and may override display to skip the
 * popup.
 */
package com.zxy.studentapp.business.media.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.dispatcher.FileBrowserDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.ShortVideoDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.TakeCameraDispatcher;
import com.zxy.studentapp.business.media.controller.dispatcher.TakePictureDispatcher;
import com.zxy.studentapp.business.media.impl.BusinessControllerImpl;
import com.zxy.studentapp.business.media.impl.MediaChooseViewImpl;
import com.zxy.studentapp.business.media.impl.OriginDispatcher;
import com.zxy.studentapp.business.media.util.Constants;
import com.zxy.studentapp.business.media.ui.dialog.MediaPopwindow;

/**
 * @Description:图片和视频选择的综合业务操作
 */
public abstract class BaseBusinessController implements BusinessControllerImpl, MediaChooseViewImpl {

    protected BasePlugin basePlugin;
    protected MediaController mediaController;
    protected DispatcherDetailBean dispatcherDetailBean;
    /**
     * Set by each dispatchBusiness call and read by upload, so a result always goes to the
     * dispatcher started last.
     */
    private OriginDispatcher originDispatcher;
    /**
     * Bound to the main looper so the popup is always created on the UI thread, whichever thread
     * calls display.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseBusinessController(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        this.basePlugin = basePlugin;
        this.mediaController = mediaController;
        this.dispatcherDetailBean = dispatcherDetailBean;
    }

    @Override
    public void display() {
        handler.post(() -> new MediaPopwindow(basePlugin.cordova.getActivity(),mediaController,BaseBusinessController.this));
    }

    @Override
    public void dispatchBusiness(int requestCode) {
        // When screenSwitch was parsed as true, JS gets "-2" before any dispatcher is created.
        if (dispatcherDetailBean.isScreenSwitch()) mediaController.sendMsgToJs("-2");
        switch (requestCode) {
            case Constants.PIC_OR_VIDEO:
                originDispatcher = new TakePictureDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            case Constants.TAKE_PIC:
                originDispatcher = new TakeCameraDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            case Constants.TAKE_VIDEO:
                originDispatcher = new ShortVideoDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            case Constants.TAKE_FILE:
                originDispatcher = new FileBrowserDispatcher(basePlugin, dispatcherDetailBean, mediaController);
                break;
            default:
                break;
        }
        originDispatcher.dispatchBusiness();
    }

    /**
     * requestCode is not consulted here; the Intent goes to whichever dispatcher the latest
     * dispatchBusiness call stored.
     */
    @Override
    public void upload(int requestCode, Intent data) {
        originDispatcher.getResult(data);
    }
}
