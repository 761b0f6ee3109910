/*
 * Cling AVTransport Pause callback that turns the device's answer into DMCControlListener calls:
 * onPause after a successful action, and onError with code 50002 and "pause failed" on failure. A
 * null listener is allowed and silences both outcomes.
 */
package com.pelvador.business_support.dlna;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Pause;

/**
 * 类描述：投屏暂停回调
 */
public class PauseCallback extends Pause {
    DMCControlListener controlListener;
    public PauseCallback(Service service,DMCControlListener controlListener) {
        super(service);
        this.controlListener = controlListener;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        if(controlListener!=null){
            controlListener.onError(50002,"pause failed");
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        // The base success handling runs before onPause, so the listener hears of the pause last.
        super.success(invocation);
        if(controlListener!=null){
            controlListener.onPause();
        }
    }
}
