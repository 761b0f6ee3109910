/*
 * Holds device's id, name, type and services; findService returns the first equal-typed service or
 * null.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

/** Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls only. */
public abstract class Device {
    private final String udn;
    private final String friendlyName;
    private final DeviceType type;
    private final Service[] services;

    protected Device(String udn, String friendlyName, DeviceType type, Service... services) {
        this.udn = udn;
        this.friendlyName = friendlyName;
        this.type = type;
        this.services = services;
    }

    public String getUdn() {
        return udn;
    }

    public DeviceType getType() {
        return type;
    }

    public String getDisplayString() {
        return friendlyName;
    }

    public Service findService(ServiceType serviceType) {
        for (Service s : services) {
            if (s.getServiceType().equals(serviceType)) return s;
        }
        return null;
    }
}
