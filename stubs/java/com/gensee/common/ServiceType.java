// Stand-in for the Gensee live SDK (not served by any registry): the kind of room a join URL names.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
