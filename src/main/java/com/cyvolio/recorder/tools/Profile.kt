/*
 * Returns the QUALITY_HIGH camcorder profile resized to the given frame size.
 */
package com.cyvolio.recorder.tools

import android.media.CamcorderProfile

/**
 * 以后置摄像头的高质量配置为基础，视频尺寸改为摄像头选定的尺寸，码率按像素数调整
 */
fun initProfile(width: Int, height: Int): CamcorderProfile {
    return CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).apply {
        videoFrameWidth = width
        videoFrameHeight = height
        // The bit rate is three bits per pixel per second. For example, 1280x720 gives 2,764,800.
        videoBitRate = width * height * 3
    }
}
