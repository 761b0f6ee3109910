/*
 * Cling AVTransport GetTransportInfo callback that reports the result to a Handler as empty
 * messages: 5 when the request fails, 2 when transport info arrives. The received transport state
 * and status are only logged. isOnlyGetState is logged too, but it does not change which message
 * is sent.
 */
package com.pelvador.business_support.dlna;

import android.os.Handler;
import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;

/**
 * 类描述：获取视频的信息播放状态等
 */
public class GetTransportInfoCallback extends GetTransportInfo {

    private Handler handler;
    private boolean isOnlyGetState;

    public GetTransportInfoCallback(Service service, Handler handler, boolean isOnlyGetState) {
        super(service);
        this.handler = handler;
        this.isOnlyGetState = isOnlyGetState;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        handler.sendEmptyMessage(5); //获取播放信息失败
    }

    @Override
    public void received(ActionInvocation invocation, TransportInfo transportInfo) {
        Log.e("GetTransportInfo",transportInfo.getCurrentTransportState()+"");
        Log.e("GetTransportInfo",transportInfo.getCurrentTransportStatus()+"");
        Log.e("isOnlyGetState",Boolean.toString(isOnlyGetState));
        // Message 2 carries no payload, so the handler cannot read the state or status from it.
        handler.sendEmptyMessage(2);
    }
}
