package com.pelvador.push;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the vendor push SDK's camera preview (a device; not served by any registry): keeps
 * the camera in use, draw mode and flash; shows no picture. Only the back camera has a flash.
 */
public class VHVideoCaptureView extends SurfaceView {
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    private int camera = CAMERA_FRONT;
    private int drawMode;
    private boolean flash;

    public VHVideoCaptureView(Context context) {
        super(context);
    }

    public VHVideoCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    public int switchCamera() {
        camera = camera == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        flash = false;
        return camera;
    }

    public void setCameraDrawMode(int mode) {
        drawMode = mode;
    }

    public boolean changeFlash(boolean open) {
        flash = open && camera == CAMERA_BACK;
        return flash;
    }
}
