package org.webrtc;

/** Stand-in for the WebRTC Android SDK (org.webrtc, not served by Maven Central): members the app calls only. */
public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
