/*
 * Keeps devices and listeners in copy-on-write lists; addDevice skips a device already held,
 * announce tells listeners without storing, and getDevices(type) filters by implementsVersion.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls
 * only. Holds the devices added to it and tells the listeners.
 */
public class Registry {
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public void addDevice(RemoteDevice device) {
        if (devices.contains(device)) return;
        devices.add(device);
        announce(device);
    }

    public boolean removeDevice(RemoteDevice device) {
        if (!devices.remove(device)) return false;
        for (RegistryListener l : listeners) l.remoteDeviceRemoved(this, device);
        return true;
    }

    public void announce(RemoteDevice device) {
        for (RegistryListener l : listeners) l.remoteDeviceAdded(this, device);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public Collection<Device> getDevices(DeviceType type) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.getType().implementsVersion(type)) list.add(d);
        }
        return list;
    }
}
