/*
 * Tests the ShortVideoPlugin under Robolectric by calling execute directly with a null callback.
 * initRecorder must start the Recorder activity for result with request code 18. maskOption then
 * adds a bar to the activity's content view, and later calls toggle that same bar.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.recorder.Recorder;
import com.zxy.studentapp.MainActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** Drives the ShortVideoPlugin as the H5 page does (cordova.exec), like AppRun. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPluginTest {

    @Test
    public void initRecorderOpensTheRecorderAndMaskOptionAddsAndHidesTheBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        // The plugin is looked up by name in the plugin manager of the web view read through
        // reflection.
        BasePlugin plugin = (BasePlugin) ((CordovaWebView) appView.get(main)).getPluginManager().getPlugin("ShortVideoPlugin");

        assertTrue(plugin.execute("initRecorder", new CordovaArgs(new JSONArray()), null));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Recorder.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(18, started.requestCode);

        ViewGroup content = main.findViewById(android.R.id.content);
        // The child count before the first maskOption call locates the new bar, which is appended
        // at that index.
        int children = content.getChildCount();
        assertTrue(plugin.execute("maskOption", new CordovaArgs(new JSONArray("[true]")), null));
        // maskOption changes views on the main thread, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, content.getChildCount());
        View mask = content.getChildAt(children);
        assertTrue(mask instanceof TextView);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The bar is 50 dp high, converted to pixels with the display density, for example 100 px
        // at density 2.
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), mask.getLayoutParams().height);
        assertTrue(mask.hasOnClickListeners());

        plugin.execute("maskOption", new CordovaArgs(new JSONArray("[false]")), null);
        shadowOf(Looper.getMainLooper()).idle();
        // false hides the bar with GONE and does not remove it, so the same view object is checked
        // again below.
        assertEquals(View.GONE, mask.getVisibility());
        // Showing it again reuses the same bar.
        plugin.execute("maskOption", new CordovaArgs(new JSONArray("[true]")), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, content.getChildCount());
        assertEquals(View.VISIBLE, mask.getVisibility());
    }
}
