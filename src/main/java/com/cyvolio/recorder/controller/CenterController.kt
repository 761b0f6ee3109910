/*
 * Runs a video-recording screen by linking a camera content view, a camera controller and a lazily
 * built media recorder manager, and turning view button events into recording, zoom and
 * camera-switch actions. Pressing the record button starts recording and posts a runnable that
 * ticks every 100 ms, updates the progress bar and stops recording once the maximum limit is
 * passed. Releasing the button or hitting the limit goes through recordComplete. There, clips that
 * are too short only show a toast, while longer ones release the camera and pass the duration and
 * video size to ControllerImpl for preview. startPreview fills in the camera indices, and
 * onDestory cancels a pending switch before releasing the recorder and the camera.
 */
package com.cyvolio.recorder.controller

import android.content.Context
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.Toast
import com.cyvolio.recorder.R
import com.cyvolio.recorder.Recorder
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.impl.ControllerImpl
import com.cyvolio.recorder.impl.ViewEventImpl
import com.cyvolio.recorder.tools.initProfile
import com.cyvolio.recorder.widget.CameraContentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CenterController(
    val filepath: String,
    val context: Context,
    private val controllerImpl: ControllerImpl,
    val inflater: LayoutInflater,
    val container: ViewGroup?,
    private val configBean: ConfigBean?
) : ViewEventImpl, SurfaceHolder.Callback, MediaRecorderManager.MediaStateListener {

    /**
     * Counts runnable ticks, one per 100 ms, so duration / 10.0 is the elapsed time in seconds; it
     * is reset on each press.
     */
    private var duration = 0

    private var frontIndex = 0

    private var backIndex = 0

    /**
     * Compared with backIndex to tell the recorder whether the back camera is active; all three
     * indices stay 0 until startPreview runs.
     */
    private var currentIndex = 0

    /** The pending camera switch, cancelled in onDestory so it cannot reopen a released camera. */
    private var switchJob: Job? = null

    val cameraContentView = CameraContentView(this, context, inflater, container, configBean)

    private val cameraManager: CameraOneController =
        CameraOneController(cameraContentView, controllerImpl.getDisplayMetrix(), this)

    val recorderManager by lazy {
        MediaRecorderManager(false).apply {
            this.setListener(this@CenterController)
        }
    }

    /**
     * Computed once, on the first touch of the record button, so later camera switches reuse the
     * video size read at that moment.
     */
    private val profile: CamcorderProfile by lazy {
        val pair = cameraManager.getVideoSize()
        initProfile(pair.first, pair.second)
    }

    private val runnable by lazy { initRunnable() }

    private fun initRunnable(): Runnable {
        return Runnable {
            if (recorderManager.isRecording) {
                duration++
                val second = (duration / 10.0)
                // For example, with a limit of 10, duration 25 gives second 2.5 and percent 25.
                val percent = (second / Recorder.DURATION_MAX_LIMIT * 100).toInt()
                cameraContentView.recorderBtn.progress = percent
                // The stop happens only after the limit is strictly exceeded; otherwise the
                // runnable re-posts itself, and the loop ends once isRecording turns false.
                if (second > Recorder.DURATION_MAX_LIMIT) {
                    recordComplete()
                } else {
                    cameraContentView.recorderBtn.postDelayed(runnable, 100)
                }
            }
        }
    }

    private fun recordComplete() {
        // Both the button-up path and the runnable's limit path call this, so the guard keeps
        // stopRecord from running twice.
        if (!recorderManager.isRecording) {
            return
        }
        recorderManager.stopRecord()
        // The check is inclusive, so a clip lasting exactly the minimum limit still counts as too
        // short; abortRecord picks the message, and the "%" placeholder is replaced with the
        // limit.
        if (duration / 10.0 <= Recorder.DURATION_MIN_LIMIT) {
            if (configBean != null) {
                if (!configBean.abortRecord) {
                    Toast.makeText(
                        context, context.getString(R.string.abort_too_short)
                            .replace("%", Recorder.DURATION_MIN_LIMIT.toString()),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context, R.string.too_short,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    context, R.string.too_short,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            cameraManager.releaseCamera()
            val pair = cameraManager.getVideoSize()
            controllerImpl.previewVideo(duration, pair)
        }
    }

    override fun back() {
        controllerImpl.back()
    }

    override fun exchangeCameraIndex() {

        // Runs on the main thread: it releases the camera, waits one second off the main thread,
        // then toggles between the front and back indices before restarting the preview.
        switchJob = GlobalScope.launch(Dispatchers.Main) {

            cameraManager.releaseCamera()
            withContext(Dispatchers.IO) { delay(1000) }
            currentIndex = if (currentIndex == frontIndex) backIndex else frontIndex
            cameraManager.startPreview(currentIndex)
        }
    }

    override fun onRecorderBtnTouched() {
        // Preparing on touch lets onRecorderBtnPressed check isPrepare; the flag is true when the
        // back camera is current.
        recorderManager.prepareRecord(profile, filepath, currentIndex == backIndex)
    }

    override fun onRecorderBtnPressed() {
        // 先清除progress以及延迟
        duration = 0
        // Removing any queued runnable first keeps two timer loops from running at once.
        cameraContentView.recorderBtn.removeCallbacks(runnable)
        if (recorderManager.isPrepare) {
            recorderManager.startRecord()
            // 开始计时
            cameraContentView.recorderBtn.post(runnable)
        } else {
            Toast.makeText(context, R.string.recorder_prepare_failed, Toast.LENGTH_LONG).show()
        }
    }

    override fun onRecorderBtnUp() {
        // Progress and the timer are cleared before recordComplete, so the runnable cannot fire
        // again during completion.
        cameraContentView.recorderBtn.progress = 0
        cameraContentView.recorderBtn.removeCallbacks(runnable)
        recordComplete()
    }

    override fun onRecorderBtnTouch(zoomIn: Boolean): Int {

        return cameraManager.zoom(zoomIn)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        cameraManager.releaseCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}

    override fun surfaceCreated(holder: SurfaceHolder) {
        cameraManager.updateHolder(holder, this)
    }

    /**
     * MediaStateListener callbacks from the recorder manager, handed to the camera controller.
     */
    override fun prepare(recorder: MediaRecorder) {
        cameraManager.prepare(recorder)
    }

    override fun release(recorder: MediaRecorder) {
        cameraManager.release(recorder)
    }

    fun startPreview() {
        frontIndex = cameraManager.getFrontIndex()
        backIndex = cameraManager.getBackIndex()
        configBean?.let {
            currentIndex = if (!it.isFrontCamera) {
                cameraManager.startPreview(backIndex)
                backIndex
            } else {
                cameraManager.startPreview(frontIndex)
                frontIndex
            }
        } ?: let { cameraManager.startPreview(backIndex); currentIndex = backIndex }
    }

    fun onDestory() {
        // Cancelling first stops a pending switch from reopening the camera after it has been
        // released below.
        switchJob?.cancel()
        recorderManager.releaseMediaRecorder()
        cameraManager.releaseCamera()
        cameraContentView.onDestory()
    }
}
