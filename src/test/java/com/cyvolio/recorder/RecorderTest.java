package com.cyvolio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.recorder.fragment.CameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The recorder screen as ShortVideoDispatcher and SVController open it: hold to record, release to stop. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private static final int BACK = 1;
    private static final int FRONT = 0;

    @Before
    public void setUp() {
        addDeviceCameras();
    }

    /** The device's cameras (AppRun's too): a front one at 0 and a back one, with its profile, at 1. */
    public static void addDeviceCameras() {
        // The back camera is not at index 0, so a camera index left at 0 shows.
        addCamera(FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(BACK, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Only the back camera gets a QUALITY_HIGH profile; the front camera has none.
        ShadowCamcorderProfile.addProfile(BACK, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 5000000, 30, 1280, 720, 3, 96000, 2, 44100, 1));
    }

    private static void addCamera(int index, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(index, info);
    }

    private static Recorder open(boolean isLong, String option) {
        // A null option means no config, so the defaults apply.
        Intent intent = Recorder.newIntent(RuntimeEnvironment.getApplication(), "", isLong, option);
        Recorder recorder = Robolectric.buildActivity(Recorder.class, intent).setup().get();
        // Work posted during setup (opening the camera among it) runs before the test asserts.
        idle(Duration.ZERO);
        return recorder;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void touch(Recorder recorder, int action) {
        touch(recorder, action, 10);
    }

    /** A touch at the given height on the button (0 is its top edge). */
    private static void touch(Recorder recorder, int action, float y) {
        long now = SystemClock.uptimeMillis();
        View button = recorder.findViewById(R.id.recorder_progress);
        // x stays at 10. Only y varies, so drags above the top edge (negative y) can be made.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Holds the record button for the given time; the button starts recording once it has grown. */
    public static void hold(Recorder recorder, Duration duration) {
        touch(recorder, MotionEvent.ACTION_DOWN);
        // The first 300 ms cover the button's growth. Only the time after that is recording.
        idle(Duration.ofMillis(300));
        idle(duration);
        touch(recorder, MotionEvent.ACTION_UP);
        // Runs what the release posted, such as switching fragments, before returning.
        idle(Duration.ZERO);
    }

    private static Object shownFragment(Recorder recorder) {
        return recorder.getSupportFragmentManager().findFragmentById(R.id.recorder_fl);
    }

    @Test
    public void holdRecordsReleaseStopsAndConfirmReturnsTheRecording() {
        Recorder recorder = open(false, null);
        // The back camera opens by default. It is at index 1, so a default index of 0 would fail
        // here.
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());
        hold(recorder, Duration.ofSeconds(3));

        assertTrue(shownFragment(recorder) instanceof PreviewFragment);
        recorder.findViewById(R.id.preview_confirm).performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        RecorderResult result = (RecorderResult) shadowOf(recorder).getResultIntent().getSerializableExtra("arg_result");
        assertTrue(result.getFilepath(), result.getFilepath().endsWith(".mp4"));
        assertTrue(result.getFilepath().startsWith(recorder.getExternalFilesDir(null).getPath()));
        // A 3 s hold gives a duration of 3, so the 300 ms of growth is not counted.
        assertEquals(3, result.getDuration());
        // Of the camera's sizes (320x240, 640x480), both as near the screen's shape, the larger one.
        assertEquals(640, result.getWidth());
        assertEquals(480, result.getHeight());
    }

    /** Waits (the flip pauses one real second off the main thread) until another camera is open. */
    private static void awaitCamera(int index) throws InterruptedException {
        // 100 rounds of 50 ms, about 5 s, cover the one-second pause of the flip.
        for (int i = 0; i < 100 && ShadowCamera.getLastOpenedCameraId() != index; i++) {
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        assertEquals(index, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void cameraSwitch() throws Exception {
        // Without a config the back camera opens, and flipping goes front and back again.
        Recorder recorder = open(false, null);
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());
        recorder.findViewById(R.id.recorder_flash).performClick();
        awaitCamera(FRONT);
        recorder.findViewById(R.id.recorder_flash).performClick();
        awaitCamera(BACK);
        // Leaving during the flip's pause: the released camera is not opened again.
        recorder.findViewById(R.id.recorder_flash).performClick();
        idle(Duration.ZERO);
        // Removing the fragment is the same as leaving the screen while the flip is paused.
        recorder.getSupportFragmentManager().beginTransaction().remove((Fragment) shownFragment(recorder)).commitNow();
        // 30 rounds of 50 ms is 1.5 s, longer than the pause, so any reopening would already have
        // happened.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());

        // The config picks the front camera, shows its tip, and may hide the flip button.
        recorder = open(false, "{\"isFrontCamera\":true,\"flipCamera\":false,\"message\":\"look up\"}");
        assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, recorder.findViewById(R.id.recorder_flash).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.tip_message).getVisibility());
    }

    @Test
    public void dragAboveTheButtonZooms() {
        // The recorder reads these zoom parameters when it opens the back camera. The ratios are
        // in hundredths, so 150 shows as "x 1.50".
        Camera.Parameters back = Camera.open(BACK).getParameters();
        back.set("zoom-supported", "true");
        back.set("max-zoom", "2");
        back.set("zoom-ratios", "100,150,200");
        Recorder recorder = open(false, null);
        TextView scale = recorder.findViewById(R.id.recorder_scale);
        // The touch goes down at 60 and moves to 30, both inside the button.
        touch(recorder, MotionEvent.ACTION_DOWN, 60);
        touch(recorder, MotionEvent.ACTION_MOVE, 30);
        assertEquals("a drag inside the button does not zoom", View.GONE, scale.getVisibility());
        // At -20, above the top edge, the zoom moves to the middle ratio.
        touch(recorder, MotionEvent.ACTION_MOVE, -20);
        assertEquals("x 1.50", scale.getText().toString());
        touch(recorder, MotionEvent.ACTION_UP, -20);
    }

    @Test
    public void durationLimits() {
        // Without a config: a hold up to the 2 s minimum is discarded with the tip and the camera stays.
        Recorder recorder = open(false, null);
        // 1.5 s is below the default 2 s minimum.
        hold(recorder, Duration.ofMillis(1500));
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(recorder) instanceof CameraFragment);

        // The config's lower limit goes into the tip, and its upper limit ends the recording by itself.
        recorder = open(false, "{\"lowerRecordTimeLimit\":3,\"upperRecordTimeLimit\":4,\"flipCamera\":true,\"message\":\"\"}");
        // The limits are static on Recorder, so each open overwrites them for every later open and
        // test.
        assertEquals(3, Recorder.DURATION_MIN_LIMIT);
        assertEquals(4, Recorder.DURATION_MAX_LIMIT);
        // 2.5 s is below the config's 3 s minimum, so the tip names 3.
        hold(recorder, Duration.ofMillis(2500));
        assertEquals("录制时间不能少于3秒", ShadowToast.getTextOfLatestToast());
        touch(recorder, MotionEvent.ACTION_DOWN);
        idle(Duration.ofMillis(300));
        // The button is never released. 5 s passes the 4 s maximum, so recording stops by itself
        // and the preview shows.
        idle(Duration.ofSeconds(5));
        assertTrue(shownFragment(recorder) instanceof PreviewFragment);

        // Without limits in the config, a long video may last 60 s and a short one 15 s.
        open(true, "{\"isFrontCamera\":false}");
        assertEquals(60, Recorder.DURATION_MAX_LIMIT);
        open(false, null);
        assertEquals(15, Recorder.DURATION_MAX_LIMIT);
        assertEquals(2, Recorder.DURATION_MIN_LIMIT);
    }
}
