/*
 * Checks when the hot-load manager serves the www bundle from the app's files directory instead of
 * the asset launch URL. The test builds the bundle up one step at a time and asks again after each
 * step.
 */
package com.alritec.commonlib.utils.hoturl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class HotLoadManagerTest {
    private static final String LAUNCH = "file:///android_asset/www/index.html";

    private String load(Activity activity) {
        String[] url = new String[1];
        // url[0] is read as soon as load returns, so this helper relies on the callback running
        // before then; otherwise it returns null.
        HotLoadManager.getInstance().load(activity, u -> url[0] = u, LAUNCH);
        return url[0];
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void hotBundleIsUsedOnlyWhenPresentAndNewerThanTheBundledOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File dir = new File(activity.getFilesDir(), "www");
        assertEquals("no hot bundle", LAUNCH, load(activity));

        write(new File(dir, "index.html"), "<html></html>");
        assertEquals("hot bundle without a version is not newer", LAUNCH, load(activity));

        write(new File(dir, "version"), "0");
        assertEquals("same version as the bundled one", LAUNCH, load(activity));

        // A version of 2 beats the bundled 0, even with a trailing newline, so the hot index.html
        // is served as a file URL with an absolute path.
        write(new File(dir, "version"), "2\n");
        assertEquals("file://" + new File(dir, "index.html").getAbsolutePath(), load(activity));
    }
}
