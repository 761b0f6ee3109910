package com.cyvolio.recorder.impl

import android.util.DisplayMetrics

/**
 * Callbacks the controller needs from its host screen.
 */
interface ControllerImpl {

    /**
     * 获取屏幕参数DisplayMetrics
     * @return DisplayMetrics包含当前手机的宽高和像素密度等等的信息
     * */
    fun getDisplayMetrix() : DisplayMetrics

    /**
     * 监听录制返回事件，可选择关闭或者显示某些提示
     * */
    fun back()

    /**
     * 预览录制结果
     * @param duration 录制视频的时长
     * @param pair 录制视频的尺寸
     * */
    fun previewVideo(duration: Int,pair: Pair<Int,Int>)
}
