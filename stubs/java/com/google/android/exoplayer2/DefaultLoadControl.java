package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public class DefaultLoadControl implements LoadControl {
    private final int maxBufferMs;

    private DefaultLoadControl(int maxBufferMs) {
        this.maxBufferMs = maxBufferMs;
    }

    @Override
    public long getMaxBufferMs() {
        return maxBufferMs;
    }

    public static final class Builder {
        private int maxBufferMs = 50000;

        /**
         * Only maxBufferMs is kept, unchecked; ExoPlayer keeps all four values and asserts their
         * order.
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(maxBufferMs);
        }
    }
}
