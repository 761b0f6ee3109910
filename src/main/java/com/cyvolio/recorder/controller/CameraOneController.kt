/*
 * Adapts the camera1 CameraManager to CameraManagerImpl: preview, zoom, recorder and video-size
 * calls pass straight to a single manager built lazily on first use from the content view's
 * surface holder and the display's width and height in pixels. Front and back camera indices are
 * resolved once each, on first request, and cached.
 */
package com.cyvolio.recorder.controller

import android.hardware.Camera
import android.media.MediaRecorder
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceHolder.Callback

import com.cyvolio.recorder.camera1.CameraManager
import com.cyvolio.recorder.impl.CameraManagerImpl
import com.cyvolio.recorder.widget.CameraContentView

class CameraOneController(cameraContentView: CameraContentView, displayMetrics: DisplayMetrics, callback: Callback) :
  CameraManagerImpl {
  private val cameraManager: CameraManager by lazy {
    val surfaceHolder = cameraContentView.surfaceview.holder
    CameraManager(
      surfaceHolder,
      displayMetrics.widthPixels,
      displayMetrics.heightPixels
    ).also {
      // Registered inside also so the callback is attached to the holder exactly once, when the
      // lazy manager is first built.
      surfaceHolder.addCallback(callback)
    }
  }

  /**
   * Camera info is queried only on the first getFrontIndex call and then reused.
   */
  private val camerafrontIndex: Int by lazy {
    getCameraSpecialIndex(Camera.CameraInfo.CAMERA_FACING_FRONT)
  }

  private val camerabackIndex: Int by lazy {
    getCameraSpecialIndex(Camera.CameraInfo.CAMERA_FACING_BACK)
  }

  // Returns the index of the last camera with the given facing, or -1 if none.
  private fun getCameraSpecialIndex(facing: Int): Int {
    val cameraCount = Camera.getNumberOfCameras()
    val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
    // Later matches overwrite earlier ones, so if cameras 0 and 2 are both front-facing the result
    // is 2; -1 survives only when nothing matches.
    var index = -1
    for (cameraIndex in 0 until cameraCount) {
      Camera.getCameraInfo(cameraIndex, cameraInfo)
      if (cameraInfo.facing == facing) {
        index = cameraIndex
      }
    }
    return index
  }

  override fun updateHolder(holder: SurfaceHolder, callbak: Callback) {
    cameraManager.updateHolder(holder, callbak)
  }

  override fun startPreview(cameraIndex: Int) {
    cameraManager.startPreview(cameraIndex)
  }

  override fun zoom(zoomIn: Boolean): Int {
    return cameraManager.zoom(zoomIn)
  }

  override fun releaseCamera() {
    cameraManager.releaseCamera()
  }

  override fun prepare(recorder: MediaRecorder) {
    cameraManager.prepare(recorder)
  }

  override fun release(recorder: MediaRecorder) {
    cameraManager.release(recorder)
  }

  override fun getVideoSize(): Pair<Int, Int> {
    return cameraManager.getVideoSize()
  }

  override fun getFrontIndex(): Int {
    return camerafrontIndex
  }

  override fun getBackIndex(): Int {
    return camerabackIndex
  }
}
