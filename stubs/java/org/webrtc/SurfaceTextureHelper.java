package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

/** Stand-in for the WebRTC Android SDK (org.webrtc, not served by Maven Central): members the app calls only. */
public class SurfaceTextureHelper {
    private final Handler handler;

    private SurfaceTextureHelper(Handler handler) {
        this.handler = handler;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        // No EGL or SurfaceTexture, unlike WebRTC.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()));
    }

    public Handler getHandler() {
        return handler;
    }
}
