/*
 * Writes the device angle into MediaRecorderManager.orientation, rounded to the nearest right
 * angle.
 */
package com.cyvolio.recorder.tools

import android.content.Context
import android.view.OrientationEventListener
import com.cyvolio.recorder.controller.MediaRecorderManager

/**
 * 监听设备方向，取整到0/90/180/270交给录制器作为视频的旋转角度
 */
class OrientationImpl(context: Context?, private val recorderManager: MediaRecorderManager) :
    OrientationEventListener(context) {

    override fun onOrientationChanged(orientation: Int) {
        if (orientation != ORIENTATION_UNKNOWN) {
            // Adding 45 rounds to the nearest right angle. 44 gives 0, 46 gives 90, and 350 gives
            // 4 quarters, which %4 turns back into 0.
            recorderManager.orientation = (orientation + 45) / 90 % 4 * 90
        }
    }
}
