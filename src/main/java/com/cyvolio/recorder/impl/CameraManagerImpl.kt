package com.cyvolio.recorder.impl

import android.media.MediaRecorder
import android.view.SurfaceHolder

/**
 * Camera operations shared by preview and recording.
 */
interface CameraManagerImpl {

    /**
     * @param holder 传递Surface对象使Camera对象拥有一个绘制模版
     * @param callbak 监听Surface生命周期的Callbak
     * */
    fun updateHolder(holder: SurfaceHolder, callbak : SurfaceHolder.Callback)

    /**
     * @param cameraIndex 当前使用的Camera的ID
     * */
    fun startPreview(cameraIndex : Int)

    /**
     * 刷新Camera的缩放参数
     * @param zoomIn zoomIn代表当前调整的方向 true为拉近镜头，false为远离镜头
     * @return Int 返回当前Camera调整后的缩放值
     * */
    fun zoom(zoomIn : Boolean) : Int

    /**
     * @param recorder 跟Camera一起初始化的录制对象
     * */
    fun prepare(recorder: MediaRecorder)

    fun release(recorder: MediaRecorder)

    fun releaseCamera()

    fun getFrontIndex() : Int

    fun getBackIndex() : Int

    /**
     * Returns the recorded size as a pair; CameraFragment reads first as width and second as
     * height.
     */
    fun getVideoSize(): Pair<Int,Int>
}
