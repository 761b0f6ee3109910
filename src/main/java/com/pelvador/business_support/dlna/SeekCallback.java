/*
 * Cling AVTransport Seek callback fixed to relative-time seeking. A failure reaches an optional
 * DMCControlListener as onError with code 50005 and "seek failed". Success is not overridden, so
 * the listener gets no call when the seek completes.
 */
package com.pelvador.business_support.dlna;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.model.SeekMode;

/**
 * 类描述：投屏seek回调
 */
public class SeekCallback extends Seek {

    private DMCControlListener controlListener;

    /**
     * target is a time such as "00:01:30", passed unchanged as the seek target, in REL_TIME mode.
     */
    public SeekCallback(Service service, String target,DMCControlListener controlListener) {
        // In UPnP AVTransport, REL_TIME reads the target as a position within the current track.
        super(service, SeekMode.REL_TIME, target);
        this.controlListener = controlListener;
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        if(controlListener!=null){
            controlListener.onError(50005,"seek failed");
        }
    }

}
