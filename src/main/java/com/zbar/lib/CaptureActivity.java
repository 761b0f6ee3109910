/*
 * Scans barcodes from the live camera preview. The camera opens in onResume, or after a permission
 * grant. The preview starts only once both the camera and the surface holder exist, whichever
 * arrives second. Each preview frame is decoded with ZXing, and the first successful decode ends
 * the activity. onPause stops frame callbacks and releases the camera.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alritec.commonlib.utils.PhoneUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxy.studentapp.R;

import java.io.IOException;

/**
 * 二维码扫描：相机预览帧逐帧解码，扫到后把文字放在extra "result"里返回；
 * 返回键取消时result为空串，结果码RESULT_CANCELED
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        ((ZoomProgressBar) findViewById(R.id.capture_zoom)).setProgressListener(this::zoom);
        // The on-screen back button goes through the same path as the hardware back key, so both
        // return the same cancel result.
        findViewById(R.id.capture_back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PhoneUtils.checkCameraPermission(this)) openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera when the first requested permission is granted and none is open yet, so
        // a grant that arrives after onResume still starts scanning.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && camera == null) openCamera();
    }

    private void openCamera() {
        camera = Camera.open();
        // Rotates only the on-screen preview for portrait; the frame bytes passed to
        // onPreviewFrame keep the sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; whichever runs first returns here, and
        // the later one starts the preview.
        if (camera == null || holder == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * progress 0~100 对应相机的 0~最大缩放
     */
    private void zoom(float progress) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;
        float clamped = Math.max(0, Math.min(100, progress));
        // E.g. maxZoom 30 and progress 50 give round(15.0) = 15; progress 120 is clamped to 100
        // and gives 30.
        parameters.setZoom(Math.round(parameters.getMaxZoom() * clamped / 100));
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is read as luminance, with no crop and no mirroring, at the size
        // reported by the current preview parameters.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No readable code in this frame; the next preview callback tries again.
            return;
        } finally {
            // Runs on success and on failure alike, so no decode state carries into the next
            // frame.
            reader.reset();
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra("result", ""));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches this activity during
            // release; nulling camera lets onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a holder, startPreview returns early until surfaceCreated supplies a new one.
        this.holder = null;
    }
}
