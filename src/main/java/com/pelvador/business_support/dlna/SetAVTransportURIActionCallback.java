/*
 * Cling SetAVTransportURI callback that asks the renderer to take a new media URL and signals the
 * outcome through a Handler: message 5 on failure, message 3 on success.
 */
package com.pelvador.business_support.dlna;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

/**
 * 类描述：设置播放源的回调
 */
public class SetAVTransportURIActionCallback extends SetAVTransportURI {

    private Handler handler;

    public SetAVTransportURIActionCallback(Service service, String url, String title, Handler handler) {
        super(service, url, title);
        this.handler = handler;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        handler.sendEmptyMessage(5); //播放失败
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);

        try {
            // Blocks the thread that delivered success for two seconds before sending 3; if the
            // sleep is interrupted, message 3 is never sent and only the stack trace is printed.
            Thread.sleep(2000);
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
