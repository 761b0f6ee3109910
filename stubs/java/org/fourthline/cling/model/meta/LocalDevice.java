package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/** Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls only. */
public class LocalDevice extends Device {
    public LocalDevice(String udn, String friendlyName, DeviceType type) {
        super(udn, friendlyName, type);
    }
}
