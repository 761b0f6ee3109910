package org.fourthline.cling.support.model;

/** Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls only. */
public enum TransportStatus {
    OK, ERROR_OCCURRED, CUSTOM
}
