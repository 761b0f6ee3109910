/*
 * Cling AVTransport Stop callback that reports to an optional DMCControlListener: onStop after the
 * base success handling, and onError with code 50003 and "stop failed" on failure. With a null
 * listener both outcomes pass silently.
 */
package com.pelvador.business_support.dlna;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

/**
 * 类描述：投屏停止回调
 */
public class StopCallback  extends Stop {
    private DMCControlListener controlListener;
    public StopCallback(Service service,DMCControlListener controlListener) {
        super(service);
        this.controlListener = controlListener;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        if(controlListener!=null){
            controlListener.onError(50003,"stop failed");
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        // The base success runs before onStop, so the listener is told last.
        super.success(invocation);
        if(controlListener!=null){
            controlListener.onStop();
        }
    }
}
