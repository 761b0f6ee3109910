/*
 * Enum with a single constant, WATCH_BACK, so any switch over it has one case.
 */
package com.pelvador.business.widget;

public enum WebinarStatus {
    WATCH_BACK
}
