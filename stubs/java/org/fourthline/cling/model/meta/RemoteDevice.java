package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls
 * only. A renderer on the network: it offers one AVTransport service whose state it keeps.
 */
public class RemoteDevice extends Device {
    public RemoteDevice(String udn, String friendlyName, DeviceType type) {
        super(udn, friendlyName, type, new Service(new UDAServiceType("AVTransport")));
    }
}
