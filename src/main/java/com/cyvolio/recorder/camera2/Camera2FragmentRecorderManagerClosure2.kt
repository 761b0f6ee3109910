package com.cyvolio.recorder.camera2

import com.cyvolio.recorder.controller.MediaRecorderManager

internal object Camera2FragmentRecorderManagerClosure2 : () -> MediaRecorderManager {
  override fun invoke(): MediaRecorderManager {
    // Each call builds a new MediaRecorderManager, passing true.
    return MediaRecorderManager(true)
  }
}
