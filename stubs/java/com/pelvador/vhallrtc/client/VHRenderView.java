package com.pelvador.vhallrtc.client;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

/**
 * Stand-in for the vendor RTC SDK's render view (not served by any registry): a WebRTC renderer
 * that draws nothing.
 */
public class VHRenderView extends SurfaceViewRenderer {
    public VHRenderView(Context context) {
        super(context);
    }
}
