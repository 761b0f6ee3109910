/*
 * Tests the image selector activity against a fake media store. Gallery writes real files into
 * external storage, registers itself under the "media" authority and answers each query with one
 * row per file. The activity is built from getInitIntent and scans the store off the main thread,
 * so awaitGrid pumps the main looper until the grid fills. Each test then clicks tiles and reads
 * the chosen paths from the result intent's "outputList". Gallery, awaitGrid and click are public
 * so the plugin tests can drive the same selector.
 */
package com.yongchun.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yongchun.library.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs on a plain Application rather than any application class declared in a manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSelectorActivityTest {

    /** The device's media store as the selector's CursorLoader queries it: one row per file put. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the instance Robolectric creates can see the files written by the static put;
         * each put clears it.
         */
        static final List<File> files = new ArrayList<>();

        /** Writes each file (later ones newer) and registers the provider for authority "media". */
        public static List<String> put(String... relativePaths) throws IOException {
            files.clear();
            List<String> paths = new ArrayList<>();
            File root = Environment.getExternalStorageDirectory();
            for (int i = 0; i < relativePaths.length; i++) {
                File file = new File(root, relativePaths[i]);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Each file gets distinct content ("picture 0", "picture 1", ...), so an
                    // uploaded body can be matched to its file.
                    out.write(("picture " + i).getBytes());
                }
                // Timestamps are one second apart and later files are newer: a, b and c get
                // 1_600_000_000_000, 1_600_000_001_000 and 1_600_000_002_000 ms.
                file.setLastModified(1_600_000_000_000L + i * 1000L);
                files.add(file);
                paths.add(file.getAbsolutePath());
            }
            // Registers a provider under "media" on every put, so the selector's MediaStore
            // queries reach this class.
            Robolectric.buildContentProvider(Gallery.class).create("media");
            return paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the requested projection. DATA gets the path and MIME_TYPE gets
            // "image/png"; every other requested column gets the modification time in seconds,
            // e.g. 1_600_000_002 for c.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? file.getAbsolutePath()
                            : MediaStore.Images.Media.MIME_TYPE.equals(projection[i]) ? "image/png" : file.lastModified() / 1000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used; the other provider operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the main looper until the grid shows at least {@code count} items (the scan runs on other threads). */
    public static RecyclerView awaitGrid(Activity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.picture_recycler);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(count, grid.getAdapter().getItemCount());
        return grid;
    }

    public static void click(RecyclerView list, int position) {
        // The position must already have a laid-out view holder. The 100 ms idle afterwards runs
        // the tap's effects, such as a toast, a result or a folder switch.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> paths;

    @Before
    public void setUp() throws IOException {
        // newest last: c is the newest picture
        paths = Gallery.put("DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/Screenshots/c.png");
    }

    /**
     * Only the maximum and the mode change between tests; the other arguments are the same fixed
     * values here.
     */
    private Activity start(int max, int mode) {
        Intent intent = ImageSelectorActivity.getInitIntent(RuntimeEnvironment.getApplication(), max, mode,
                true, false, true, 1, false, false);
        return Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("outputList");
    }

    @Test
    public void multipleModeStopsAtMaxAndReturnsTheChoiceInOrder() throws Exception {
        Activity activity = start(2, ImageSelectorActivity.MODE_MULTIPLE);
        // camera tile + 3 pictures, newest first: c, b, a
        RecyclerView grid = awaitGrid(activity, 4);
        TextView done = activity.findViewById(R.id.done_text);
        // Done stays disabled while nothing is selected.
        assertFalse(done.isEnabled());

        // The grid is camera, c, b, a. Tapping c and a fills the maximum of 2, so tapping b shows
        // the limit toast and leaves b unchecked.
        click(grid, 1);
        click(grid, 3);
        click(grid, 2);
        assertEquals("你最多可以选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", done.getText().toString());
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).isSelected());
        assertFalse(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check).isSelected());

        // Dropping c frees a slot, so b is taken. The result is a then b, which is the order they
        // were chosen and matches paths 0 and 1.
        click(grid, 1);  // unselect c, then b fits
        click(grid, 2);
        done.performClick();
        assertEquals(Arrays.asList(paths.get(0), paths.get(1)), result(activity));
    }

    @Test
    public void singleModeReturnsTheTappedPicture() throws Exception {
        Activity activity = start(1, ImageSelectorActivity.MODE_SINGLE);
        RecyclerView grid = awaitGrid(activity, 4);
        // Single mode hides the done button and the check marks; a tap on b at position 2 finishes
        // at once.
        assertEquals(View.GONE, activity.findViewById(R.id.done_text).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).getVisibility());

        click(grid, 2);
        assertEquals(Arrays.asList(paths.get(1)), result(activity));
    }

    @Test
    public void picturesAreGroupedByFolderWithAllFirst() throws Exception {
        Activity activity = start(3, ImageSelectorActivity.MODE_MULTIPLE);
        RecyclerView grid = awaitGrid(activity, 4);
        activity.findViewById(R.id.folder_name).performClick();
        RecyclerView folders = activity.findViewById(R.id.folder_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(3, folders.getAdapter().getItemCount());
        // The all-pictures folder comes first with all three pictures, followed by one folder per
        // parent directory: Camera holds a and b, Screenshots holds c.
        String[][] expected = {{"所有图片", "3张"}, {"Camera", "2张"}, {"Screenshots", "1张"}};
        for (int i = 0; i < expected.length; i++) {
            View row = folders.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.folder_item_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.image_num)).getText().toString());
        }

        // another folder shows only its pictures and no camera tile
        click(folders, 1);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.folder_name)).getText().toString());
        // The Camera folder has no camera tile, so its two items are b (newest) then a, and
        // position 0 is b, paths index 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        click(grid, 0);
        activity.findViewById(R.id.done_text).performClick();
        assertEquals(Arrays.asList(paths.get(1)), result(activity));
    }

    @Test
    public void anEmptyGalleryStillGivesTheAllFolderAndAFailedScanIsNoCrash() throws Exception {
        // Calling put with no paths clears the gallery, which leaves the store empty.
        Gallery.put();
        RecyclerView folders = start(3, ImageSelectorActivity.MODE_MULTIPLE).findViewById(R.id.folder_list);
        // Waits up to 100 rounds for the folder list to fill; an empty scan still yields exactly
        // the all-pictures folder.
        for (int i = 0; i < 100 && folders.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, folders.getAdapter().getItemCount());

        // media type 3 reads a duration column the gallery does not give
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // RxJava's global error handler collects errors instead of throwing them, and the finally
        // block resets it so other tests keep the default.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Gallery.put("Movies/v.png");
            Robolectric.buildActivity(ImageSelectorActivity.class, ImageSelectorActivity.getInitIntent(
                    RuntimeEnvironment.getApplication(), 3, ImageSelectorActivity.MODE_MULTIPLE, true, false, true, 3, false, false)).setup();
            // Nothing visible marks the end of a failing scan, so the looper runs a fixed 50
            // rounds before the check that no error was collected.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void cameraTileReturnsTheTakenPhoto() throws Exception {
        // Registers a fake camera app for ACTION_IMAGE_CAPTURE so the camera tile has an activity
        // to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity activity = start(3, ImageSelectorActivity.MODE_MULTIPLE);
        click(awaitGrid(activity, 4), 0);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI for the photo must use the library's FileProvider authority.
        assertEquals(ImageSelectorActivity.FILE_PROVIDER, output.getAuthority());
        // A RESULT_OK capture with no data still finishes the selector, returning the single photo
        // path it created under DCIM/Camera with an IMG_ prefix.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        ArrayList<String> taken = result(activity);
        assertEquals(1, taken.size());
        assertTrue(taken.get(0).contains("/DCIM/Camera/IMG_"));
    }
}
