package org.webrtc;

/** Stand-in for the WebRTC Android SDK (org.webrtc, not served by Maven Central): members the app calls only. */
public interface EglBase {
    interface Context {
    }
}
