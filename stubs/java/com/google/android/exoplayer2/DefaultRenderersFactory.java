package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
