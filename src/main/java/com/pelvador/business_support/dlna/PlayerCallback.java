/*
 * Cling AVTransport Play callback that reports to an optional DMCControlListener: onStart on
 * success, and onError with code 50001 and "play failed" on failure. Both outcomes are also logged
 * at error level, so with a null listener only the log lines remain.
 */
package com.pelvador.business_support.dlna;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Play;

/**
 * 类描述：投屏播放回调
 */
public class PlayerCallback extends Play {
    private DMCControlListener controlListener;

    public PlayerCallback(Service service,DMCControlListener controlListener) {
        super(service);
        this.controlListener = controlListener;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        if(controlListener!=null){
            controlListener.onError(50001,"play failed");
        }
        Log.e("play failed", "play failed");
    }

    @Override
    public void run() {
        // Only delegates to the base run, so invoking the action behaves exactly as in Play.
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        Log.e("play success", "play success");
        if(controlListener!=null){
            controlListener.onStart();
        }
    }
}
