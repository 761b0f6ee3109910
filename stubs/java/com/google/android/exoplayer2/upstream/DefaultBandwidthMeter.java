package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public final class DefaultBandwidthMeter implements BandwidthMeter {
    private long totalBytes;
    private long totalMs;

    private DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return totalMs <= 0 ? 0 : totalBytes * 8000 / totalMs;
    }

    @Override
    public synchronized void onTransfer(long bytes, long elapsedMs) {
        totalBytes += bytes;
        totalMs += Math.max(elapsedMs, 1);
    }

    public static final class Builder {
        /**
         * The context is ignored here, while ExoPlayer's builder uses it for an initial bitrate
         * estimate.
         */
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}
