/*
 * Drives playback on a UPnP renderer through its AVTransport service, using the cling control
 * point. start sends the set-URI action, and its result arrives on the main-thread handler, which
 * calls play. After that, pause, play or stop each send one action whose outcome goes to the
 * listener. All actions run asynchronously on the control point.
 */
package com.pelvador.business_support.dlna;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * 投屏控制：向所选渲染器的 AVTransport 服务设置播放地址并播放，之后可暂停、继续、停止
 */
public class DMCControl {
    private final AndroidUpnpService upnpService;
    /**
     * Looked up once in the constructor. It is null when the device has no AVTransport service;
     * then start reports -1 and the other actions do nothing.
     */
    private final Service avTransport;
    private final String url;
    private final String title;
    private final DMCControlListener listener;

    /**
     * Bound to the main looper so that play and the error callback triggered by the set-URI result
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 3 设置地址成功，5 失败
            if (msg.what == 3) {
                play();
            } else if (msg.what == 5 && listener != null) {
                listener.onError(5, "set uri failed");
            }
        }
    };

    public DMCControl(AndroidUpnpService upnpService, Device device, String url, String title, DMCControlListener listener) {
        this.upnpService = upnpService;
        this.avTransport = device.findService(new UDAServiceType("AVTransport"));
        this.url = url;
        this.title = title;
        this.listener = listener;
    }

    public void start() {
        if (avTransport == null) {
            if (listener != null) listener.onError(-1, "no AVTransport");
            return;
        }
        upnpService.getControlPoint().execute(new SetAVTransportURIActionCallback(avTransport, url, title, handler));
    }

    public void play() {
        if (avTransport != null) upnpService.getControlPoint().execute(new PlayerCallback(avTransport, listener));
    }

    public void pause() {
        if (avTransport != null) upnpService.getControlPoint().execute(new PauseCallback(avTransport, listener));
    }

    public void stop() {
        if (avTransport != null) upnpService.getControlPoint().execute(new StopCallback(avTransport, listener));
    }
}
