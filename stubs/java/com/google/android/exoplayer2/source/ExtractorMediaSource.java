package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only.
 * Reads an MP4 file's header boxes: duration from mvhd, picture size from the first tkhd that has
 * one.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final DataSource dataSource;
    private final Uri uri;

    private ExtractorMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public Info load(BandwidthMeter meter) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(dataSource.readAll(uri, meter));
        long duration = -1;
        int width = 0, height = 0;
        for (int i = 4; i + 4 <= b.limit(); i++) {
            if (b.get(i) == 'm' && b.get(i + 1) == 'v' && b.get(i + 2) == 'h' && b.get(i + 3) == 'd' && duration < 0) {
                int v = b.get(i + 4);
                int at = i + 8 + (v == 1 ? 16 : 8);
                long scale = b.getInt(at) & 0xffffffffL;
                long units = v == 1 ? b.getLong(at + 4) : b.getInt(at + 4) & 0xffffffffL;
                duration = scale == 0 ? 0 : units * 1000 / scale;
            } else if (b.get(i) == 't' && b.get(i + 1) == 'k' && b.get(i + 2) == 'h' && b.get(i + 3) == 'd' && width == 0) {
                int end = i - 4 + b.getInt(i - 4);
                width = b.getInt(end - 8) >>> 16;
                height = b.getInt(end - 4) >>> 16;
            }
        }
        // Any input without an mvhd box fails here, so only MP4 is read; ExoPlayer's default
        // extractors also read formats such as MP3, WebM and TS, and throw
        // UnrecognizedInputFormatException.
        if (duration < 0) throw new IOException("None of the available extractors could read the stream.");
        return new Info(duration, width, height);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
