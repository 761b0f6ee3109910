package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the vendor's WebRTC build (org.webrtc, not served by Maven Central): members the
 * app calls only. A renderer view that keeps its state and draws nothing.
 */
public class SurfaceViewRenderer extends SurfaceView {
    public enum VHRenderViewScalingMode {
        kVHRenderViewScalingModeNone, kVHRenderViewScalingModeAspectFit, kVHRenderViewScalingModeAspectFill
    }

    private VHRenderViewScalingMode scalingMode = VHRenderViewScalingMode.kVHRenderViewScalingModeAspectFit;
    private boolean initialized;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void setScalingMode(VHRenderViewScalingMode scalingMode) {
        this.scalingMode = scalingMode;
    }

    public void release() {
        initialized = false;
    }
}
