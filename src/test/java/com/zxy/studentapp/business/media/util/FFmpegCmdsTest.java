/*
 * Checks the file side of FFmpegCmds.transOption. A recording is expected to be renamed with a
 * new_ prefix, encoded from that name back to its own path, and the new_ file removed, with the
 * path emitted and a media-scan broadcast sent. When the rename fails, the original must stay
 * intact and exactly one error be emitted.
 */
package com.zxy.studentapp.business.media.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The file steps of re-encoding a recording in place. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCmdsTest {

    @Test
    public void theRecordingIsEncodedFromItsNewNameBackToItsOwnName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getExternalFilesDir(null), "videos");
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        Files.write(clip.toPath(), "frames".getBytes(StandardCharsets.UTF_8));

        List<String> emitted = new CopyOnWriteArrayList<>();
        // The observable is expected to emit the finished path. The loop idles the main looper and
        // sleeps, up to 500 × 20 ms = 10 s, because the result may be delivered through either
        // thread.
        FFmpegCmds.transOption(activity, activity.getWindow().getDecorView(), clip.getPath()).subscribe(emitted::add);
        for (int i = 0; i < 500 && emitted.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(clip.getPath()), emitted);
        // new_clip.mp4 was the input and is gone; the output took the recording's own name.
        assertEquals(Arrays.asList("clip.mp4"), Arrays.asList(dir.list()));
        // The bytes written above must come back under the recording's own name.
        assertEquals("frames", new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked; it must be the scan request for the finished file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(clip), scan.getData());
    }

    @Test
    public void aRecordingThatCannotBeRenamedIsKeptAndTheErrorReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the new name puts new_ on the folder too, and no new_clip.mp4.d folder exists
        File clip = new File(activity.getExternalFilesDir(null), "clip.mp4.d/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "frames".getBytes(StandardCharsets.UTF_8));

        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The success handler ignores values; onError adds to errors, which ends the wait loop
        // below.
        FFmpegCmds.transOption(activity, activity.getWindow().getDecorView(), clip.getPath()).subscribe(path -> { }, errors::add);
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, errors.size());
        // The unchanged content shows that the failed run neither deleted nor overwrote the
        // recording.
        assertEquals("frames", new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
    }
}
