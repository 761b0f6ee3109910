/*
 * Drives the DLNA control callbacks through a Cling UPnP service built by Robolectric. A
 * MediaRenderer device is added to the registry, and the listener is checked before the test looks
 * up its AVTransport service. Each transport action is executed on the control point. Results come
 * back either as Handler messages, logged by their what code, or as DMCControlListener calls. The
 * tests wait on the log and then read the service's state variables to confirm the action took
 * effect. The second test puts the service into failure mode and checks that every action reports
 * its own error code.
 */
package com.pelvador.business_support.dlna;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaControlTest {
    /**
     * Shared by the registry listener, the Handler and the control listener, and polled from the
     * test thread.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
     * Handler messages posted by the action callbacks are delivered; a failure prints the whole
     * log.
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(log), condition.getAsBoolean());
    }

    @Test
    public void rendererIsListedAndTransportActionsReachIt() throws Exception {
        AndroidUpnpServiceImpl impl = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get();
        // Binding the created service returns the binder that exposes the registry and control
        // point.
        AndroidUpnpService upnp = (AndroidUpnpService) impl.onBind(new Intent());
        upnp.getRegistry().addListener(new DefaultRegistryListener() {
            @Override
            public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
                // DeviceDisplay's text form is expected to be the device's friendly name, so this
                // logs "added Living room TV".
                log.add("added " + new DeviceDisplay(device));
            }
        });
        RemoteDevice tv = new RemoteDevice("uuid:tv1", "Living room TV", new UDADeviceType("MediaRenderer"));
        upnp.getRegistry().addDevice(tv);
        // Checked without waiting, so adding the device must notify the listener before addDevice
        // returns.
        assertTrue(log.contains("added Living room TV"));
        assertTrue(upnp.getRegistry().getDevices(new UDADeviceType("MediaRenderer")).contains(tv));

        Service av = tv.findService(new UDAServiceType("AVTransport"));
        // SetAVTransportURIActionCallback and GetTransportInfoCallback report through this
        // Handler; the test expects what 3 after setting the URI and what 2 after the info query.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                log.add("msg " + msg.what);
            }
        };
        DMCControlListener listener = new DMCControlListener() {
            @Override
            public void onStart() {
                log.add("start");
            }

            @Override
            public void onPause() {
                log.add("pause");
            }

            @Override
            public void onStop() {
                log.add("stop");
            }

            @Override
            public void onError(int code, String msg) {
                log.add("error " + code + " " + msg);
            }
        };
        // The renderer only stores this URI, and it is read back from the AVTransportURI state
        // variable.
        String url = "http://127.0.0.1:1/vod/r1.m3u8";
        upnp.getControlPoint().execute(new SetAVTransportURIActionCallback(av, url, "Lesson 1", handler));
        waitUntil(() -> log.contains("msg 3"));
        assertEquals(url, av.getState("AVTransportURI"));
        upnp.getControlPoint().execute(new PlayerCallback(av, listener));
        waitUntil(() -> log.contains("start"));
        // Play is confirmed by the TransportState variable changing, not only by the onStart
        // callback.
        assertEquals("PLAYING", av.getState("TransportState"));
        upnp.getControlPoint().execute(new PauseCallback(av, listener));
        waitUntil(() -> log.contains("pause"));
        // a time target goes in a time unit; the renderer refuses it in a count unit
        upnp.getControlPoint().execute(new SeekCallback(av, "00:01:30", listener));
        // Seek has no callback the test waits on; the RelTime state reaching the target shows it
        // was applied.
        waitUntil(() -> "00:01:30".equals(av.getState("RelTime")));
        upnp.getControlPoint().execute(new GetTransportInfoCallback(av, handler, true));
        waitUntil(() -> log.contains("msg 2"));
        upnp.getControlPoint().execute(new StopCallback(av, listener));
        waitUntil(() -> log.contains("stop"));
        assertEquals("STOPPED", av.getState("TransportState"));
    }

    @Test
    public void failingRendererGivesEachActionsFailure() throws Exception {
        // Same service setup as above, with the binding done in one chain.
        AndroidUpnpService upnp = (AndroidUpnpService) Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(new Intent());
        RemoteDevice tv = new RemoteDevice("uuid:tv2", "Bedroom TV", new UDADeviceType("MediaRenderer"));
        upnp.getRegistry().addDevice(tv);
        Service av = tv.findService(new UDAServiceType("AVTransport"));
        // From here on every action on this service fails with the given message.
        av.setFailure("Transition not available");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                log.add("msg " + msg.what);
            }
        };
        DMCControlListener listener = new DMCControlListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError(int code, String msg) {
                log.add("error " + code + " " + msg);
            }
        };
        // All five actions are queued without waiting in between, so the single wait below does
        // not depend on the order in which they finish.
        upnp.getControlPoint().execute(new SetAVTransportURIActionCallback(av, "http://127.0.0.1:1/a.mp4", "A", handler));
        upnp.getControlPoint().execute(new PlayerCallback(av, listener));
        upnp.getControlPoint().execute(new PauseCallback(av, listener));
        upnp.getControlPoint().execute(new StopCallback(av, listener));
        upnp.getControlPoint().execute(new SeekCallback(av, "00:00:10", listener));
        // Each action reports failure its own way: set URI as Handler message 5, and play, pause,
        // stop and seek as onError with codes 50001, 50002, 50003 and 50005.
        waitUntil(() -> log.contains("msg 5") && log.contains("error 50001 play failed") && log.contains("error 50002 pause failed")
                && log.contains("error 50003 stop failed") && log.contains("error 50005 seek failed"));
    }
}
