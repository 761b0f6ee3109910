package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls only. */
public class ControlPoint {
    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Search: every known renderer is announced to the listeners again. */
    public void search() {
        // Unlike Cling, sends no SSDP search; re-announces known devices.
        for (org.fourthline.cling.model.meta.Device d : registry.getDevices()) {
            if (d instanceof RemoteDevice) registry.announce((RemoteDevice) d);
        }
    }

    public void execute(ActionCallback callback) {
        executor.execute(callback);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
