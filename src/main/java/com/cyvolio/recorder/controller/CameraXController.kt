/*
 * Provides a second CameraManagerImpl implementation that, unlike CameraOneController, takes no
 * constructor arguments and holds no fields, so building it needs no content view, display metrics
 * or surface callback and touches no camera. Its members match the interface one for one, with no
 * shared state between them.
 */
package com.cyvolio.recorder.controller

import android.media.MediaRecorder
import android.view.SurfaceHolder
import android.view.SurfaceHolder.Callback

import com.cyvolio.recorder.impl.CameraManagerImpl

class CameraXController() : CameraManagerImpl {

  override fun updateHolder(holder: SurfaceHolder, callbak: Callback) {
    TODO("Not yet implemented")
  }

  override fun startPreview(cameraIndex: Int) {
    TODO("Not yet implemented")
  }

  override fun zoom(zoomIn: Boolean): Int {
    TODO("Not yet implemented")
  }

  override fun releaseCamera() {
    TODO("Not yet implemented")
  }

  override fun prepare(recorder: MediaRecorder) {
    TODO("Not yet implemented")
  }

  override fun release(recorder: MediaRecorder) {
    TODO("Not yet implemented")
  }

  override fun getVideoSize(): Pair<Int, Int> {
    TODO("Not yet implemented")
  }

  override fun getFrontIndex(): Int {
    TODO("Not yet implemented")
  }

  override fun getBackIndex(): Int {
    TODO("Not yet implemented")
  }
}
