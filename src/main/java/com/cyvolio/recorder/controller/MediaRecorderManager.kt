/*
 * Manages one MediaRecorder at a time. prepareRecord builds and configures a fresh recorder,
 * startRecord and stopRecord run it, and releaseMediaRecorder frees it and clears both flags.
 * MediaStateListener lets the camera side lend its camera before the sources are set and reclaim
 * it after release. orientation is written from outside and read only in prepareRecord, so the
 * rotation hint reflects the device angle at prepare time.
 */
package com.cyvolio.recorder.controller

import android.media.CamcorderProfile
import android.media.MediaRecorder

/**
 * MediaRecorder的准备、开始、停止与释放
 * @param surfaceSource true时视频源为Surface（Camera2），否则为Camera1
 */
class MediaRecorderManager(private val surfaceSource: Boolean) {

    interface MediaStateListener {
        /** 在设置视频源之前调用，用于把摄像头交给recorder */
        fun prepare(r: MediaRecorder)

        /** recorder释放后调用，用于收回摄像头 */
        fun release(r: MediaRecorder)
    }

    private var listener: MediaStateListener? = null
    private var mediaRecorder: MediaRecorder? = null

    var isRecording = false
        private set

    var isPrepare = false
        private set

    /** 设备方向（0/90/180/270），由OrientationImpl更新 */
    var orientation = 0

    fun setListener(listener: MediaStateListener) {
        this.listener = listener
    }

    fun prepareRecord(profile: CamcorderProfile, filepath: String, isBackCamera: Boolean) {
        // Any earlier recorder is freed first, so two recorders are never held at once.
        releaseMediaRecorder()
        val recorder = MediaRecorder()
        mediaRecorder = recorder
        try {
            listener?.prepare(recorder)
            // The sources are set before setProfile, which needs both audio and video sources.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            recorder.setVideoSource(if (surfaceSource) MediaRecorder.VideoSource.SURFACE else MediaRecorder.VideoSource.CAMERA)
            recorder.setProfile(profile)
            recorder.setOutputFile(filepath)
            // 后置摄像头顺时针装在90度，前置在270度
            recorder.setOrientationHint(if (isBackCamera) (90 + orientation) % 360 else (270 - orientation + 360) % 360)
            // Runs after the rotation hint. For example, a back camera at device angle 90 gives
            // (90+90)%360 = 180, and a front camera at 90 gives (270-90+360)%360 = 180.
            recorder.prepare()
            isPrepare = true
        } catch (e: Exception) {
            // On any failure the recorder is released, and isPrepare stays false so callers can
            // detect it.
            releaseMediaRecorder()
        }
    }

    fun startRecord() {
        mediaRecorder?.start()
        isRecording = true
    }

    fun stopRecord() {
        try {
            mediaRecorder?.stop()
        } catch (e: RuntimeException) {
            // 录制太短时stop会失败，文件无效，由调用方按时长处理
        }
        // The recorder is released even when stop throws, so the camera is handed back either way.
        releaseMediaRecorder()
    }

    fun releaseMediaRecorder() {
        mediaRecorder?.let {
            it.reset()
            it.release()
            // The listener is called only after the recorder is reset and released.
            listener?.release(it)
        }
        mediaRecorder = null
        isRecording = false
        isPrepare = false
    }
}
