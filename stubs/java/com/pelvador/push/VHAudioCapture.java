package com.pelvador.push;

/**
 * Stand-in for the vendor push SDK's microphone capture (a device; not served by any registry):
 * keeps whether capture is enabled.
 */
public class VHAudioCapture {
    private boolean enable = true;

    public boolean isEnable() {
        return enable;
    }

    public boolean setEnable(boolean enable) {
        this.enable = enable;
        return this.enable;
    }
}
