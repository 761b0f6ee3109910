/*
 * An immutable, Serializable value holding the path, duration in seconds, width and height.
 * newInstance gives Java callers a static factory.
 */
package com.cyvolio.recorder

import java.io.Serializable

/**
 * 录制结果：视频路径、时长（秒）与尺寸，经Intent的"arg_result"返回
 */
data class RecorderResult(val filepath: String, val duration: Int, val width: Int, val height: Int) : Serializable {
    companion object {
        @JvmStatic
        fun newInstance(filepath: String, duration: Int, width: Int, height: Int): RecorderResult {
            return RecorderResult(filepath, duration, width, height)
        }
    }
}
