package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only.
 * Reads the playlist: a master playlist gives the first variant's RESOLUTION and is followed to
 * that variant; a media playlist gives the sum of its #EXTINF durations, or no duration (live)
 * without #EXT-X-ENDLIST.
 */
public final class HlsMediaSource implements MediaSource {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private final DataSource dataSource;
    private final Uri uri;

    private HlsMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    /**
     * ExoPlayer's HlsMediaSource has no blocking load like this and prepares asynchronously
     * through prepareSource. Here the playlist is read at once, following the first variant
     * through at most three playlists.
     */
    @Override
    public Info load(BandwidthMeter meter) throws IOException {
        Uri current = uri;
        int width = 0, height = 0;
        for (int hops = 0; hops < 3; hops++) {
            String text = new String(dataSource.readAll(current, meter), "UTF-8");
            if (!text.startsWith("#EXTM3U")) throw new IOException("Input does not start with the #EXTM3U header.");
            String[] lines = text.split("\\r?\\n");
            String variant = null;
            double seconds = 0;
            for (int i = 0; i < lines.length && variant == null; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    Matcher m = RESOLUTION.matcher(line);
                    if (m.find()) {
                        width = Integer.parseInt(m.group(1));
                        height = Integer.parseInt(m.group(2));
                    }
                    for (int j = i + 1; j < lines.length && variant == null; j++) {
                        if (!lines[j].trim().isEmpty() && !lines[j].startsWith("#")) variant = lines[j].trim();
                    }
                } else if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
            if (variant == null) {
                long duration = text.contains("#EXT-X-ENDLIST") ? Math.round(seconds * 1000) : C.TIME_UNSET;
                return new Info(duration, width, height);
            }
            current = Uri.parse(java.net.URI.create(current.toString()).resolve(variant).toString());
        }
        throw new IOException("Too many playlist redirects");
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The argument is ignored in this stub, while ExoPlayer's setter keeps the factory that
         * parses the playlists.
         */
        public Factory setPlaylistParserFactory(DefaultHlsPlaylistParserFactory playlistParserFactory) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
