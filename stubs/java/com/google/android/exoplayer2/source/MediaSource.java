package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public interface MediaSource {
    /** Stand-in hook: fetches the media's header data (nothing is decoded). */
    Info load(BandwidthMeter meter) throws IOException;

    final class Info {
        /** C.TIME_UNSET for a live stream. */
        public final long durationMs;
        public final int width;
        public final int height;

        public Info(long durationMs, int width, int height) {
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
        }
    }
}
