/*
 * Robolectric test checking that unregisterAll removes only the given context's receivers and can
 * safely be called twice for the same context.
 */
package com.alritec.commonlib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReciverManagerTest {

    @Test
    public void unregisterAllStopsOnlyThatContextsReceivers() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        int[] counts = new int[2];
        BroadcastReciverManager.getInstance().register("test.action", first, (c, i) -> counts[0]++);
        BroadcastReciverManager.getInstance().register("test.action", second, (c, i) -> counts[1]++);
        first.sendBroadcast(new Intent("test.action"));
        // Delivery runs through the main looper, so it must be idled before counting; this first
        // send reaches both receivers.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        BroadcastReciverManager.getInstance().unregisterAll(first);
        // The repeat call checks that clearing an already cleared context does not throw.
        BroadcastReciverManager.getInstance().unregisterAll(first);
        first.sendBroadcast(new Intent("test.action"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the second send only the second counter moved, giving 1 and 2.
        assertEquals(1, counts[0]);
        assertEquals(2, counts[1]);
    }
}
