/*
 * Wraps a single android.hardware.Camera. startPreview opens an index, sets the display rotation,
 * picks the video size closest to the screen's ratio, and starts preview on the held surface. zoom
 * steps the zoom level, and updateHolder moves preview to a new surface. prepare and release lend
 * the camera to a MediaRecorder and take it back. Only one camera reference is held, and
 * startPreview replaces it without releasing the old one, so releaseCamera comes first when
 * switching cameras.
 */
package com.cyvolio.recorder.camera1

import android.hardware.Camera
import android.media.MediaRecorder
import android.view.SurfaceHolder

/**
 * Camera1封装：打开指定摄像头并预览、缩放，录制时把Camera交给MediaRecorder
 * @param width 屏幕宽度，@param height 屏幕高度，用于选择比例最接近的视频尺寸
 */
class CameraManager(private var holder: SurfaceHolder, private val width: Int, private val height: Int) {

    private var camera: Camera? = null

    /** 当前摄像头选定的视频尺寸（横向的宽，高） */
    private var videoSize = Pair(0, 0)

    fun updateHolder(holder: SurfaceHolder, callback: SurfaceHolder.Callback) {
        this.holder = holder
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    fun startPreview(cameraIndex: Int) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraIndex, info)
        val c = Camera.open(cameraIndex)
        // For the display rotation set next: a back camera mounted at 90 gives 90, and a front
        // camera at 270 gives (360-270)%360 = 90.
        camera = c
        // 竖屏显示：前置摄像头为镜像，方向需要反向补偿
        c.setDisplayOrientation(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            (360 - info.orientation) % 360 else info.orientation)
        val params = c.parameters
        // 选宽度不超过1280、宽高比最接近屏幕（竖屏，所以取高/宽）的尺寸
        val screenRatio = height.toFloat() / width
        // screenRatio is height/width. On a 1080x1920 screen it is about 1.78, which 1280x720
        // matches. Ties go to the wider size. Preview sizes are used when the device lists no
        // video sizes.
        val size = (params.supportedVideoSizes ?: params.supportedPreviewSizes)
            .filter { it.width <= 1280 }
            .minWith(compareBy<Camera.Size> { Math.abs(it.width.toFloat() / it.height - screenRatio) }
                .thenByDescending { it.width })
        // Stored so callers can size the recording profile to match the preview.
        videoSize = Pair(size.width, size.height)
        params.setPreviewSize(size.width, size.height)
        c.parameters = params
        // An invalid surface is skipped. updateHolder attaches a surface later and restarts
        // preview.
        if (holder.surface?.isValid == true) {
            c.setPreviewDisplay(holder)
        }
        c.startPreview()
    }

    /** @return 缩放后的倍率（100为1倍），不支持缩放或没有打开摄像头时为-1 */
    fun zoom(zoomIn: Boolean): Int {
        // With no open camera, this returns -1 without touching anything.
        val c = camera ?: return -1
        val params = c.parameters
        if (!params.isZoomSupported) {
            return -1
        }
        // coerceIn keeps the level within 0..maxZoom, so zooming in at the maximum leaves it
        // there.
        params.zoom = (params.zoom + if (zoomIn) 1 else -1).coerceIn(0, params.maxZoom)
        c.parameters = params
        // zoomRatios is indexed by level. For example, 150 means 1.5x.
        return params.zoomRatios[params.zoom]
    }

    fun releaseCamera() {
        camera?.apply {
            stopPreview()
            release()
        }
        // Once this is null, zoom returns -1 and prepare skips the camera until startPreview runs
        // again.
        camera = null
    }

    /** 录制前解锁摄像头并交给MediaRecorder */
    fun prepare(recorder: MediaRecorder) {
        camera?.let {
            // The camera must be unlocked before setCamera, so the recorder can use it.
            it.unlock()
            recorder.setCamera(it)
        }
        // The preview surface is set even when no camera is open.
        recorder.setPreviewDisplay(holder.surface)
    }

    /** MediaRecorder释放后重新锁定摄像头 */
    fun release(recorder: MediaRecorder) {
        // lock takes the camera back after recording, so preview and zoom can use it again.
        camera?.lock()
    }

    fun getVideoSize(): Pair<Int, Int> {
        // (0, 0) until startPreview has run.
        return videoSize
    }
}
