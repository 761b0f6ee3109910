/*
 * Supplies MediaRecorderManager instances: each invocation builds a new manager constructed with
 * true.
 */
package com.cyvolio.recorder.camera2

import com.cyvolio.recorder.controller.MediaRecorderManager

internal object Camera2RecorderManagerFactory : () -> MediaRecorderManager {
  override fun invoke(): MediaRecorderManager {
    return MediaRecorderManager(true)
  }
}
