/*
 * Builds the recording screen's view tree once, on first access to contentView, and routes its
 * controls to viewEventImpl. Back, flip and record-button events are forwarded directly, while a
 * pinch on the surface or an upward drag from the record button asks viewEventImpl for a zoom step
 * and shows the returned value. configBean, when present, controls whether the flip icon and a tip
 * message are shown. recorderBtn and surfaceview are only assigned inside that lazy block, so
 * reading them before contentView throws.
 */
package com.cyvolio.recorder.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvolio.recorder.R
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.impl.ViewEventImpl

class CameraContentView(
        val viewEventImpl: ViewEventImpl,
        val context: Context,
        inflater: LayoutInflater,
        container: ViewGroup?,
        configBean: ConfigBean?
) {
    /**
     * Raw screen Y of the press or of the last drag step that zoomed; the next drag step is
     * measured from here.
     */
    private var lastTouchY = 0f
    /** 录制按钮 */
    lateinit var recorderBtn: RecorderButton
    /** 画面展示 */
    lateinit var surfaceview: SurfaceView


    fun onDestory() {
    }

    val contentView: View by lazy {
        /** 根View */
        val view = inflater.inflate(R.layout.fragment_camera1, container, false)
        surfaceview = view.findViewById(R.id.recorder_sv)
        /** 缩放 */
        val scaleTextView = view.findViewById<TextView>(R.id.recorder_scale)
        /** 镜头转换 */
        val flipImageView = view.findViewById<ImageView>(R.id.recorder_flash)
        /** 录制按钮 */
        recorderBtn = view.findViewById(R.id.recorder_progress)

        /** 回退按钮 */
        view.findViewById<ImageView>(R.id.recorder_back)
                .setOnClickListener { viewEventImpl.back() }
        /** 前后摄像头的切换 */
        flipImageView.setOnClickListener { viewEventImpl.exchangeCameraIndex() }

        configBean?.let {
            if (it.flipCamera) {
                flipImageView.visibility = View.VISIBLE
            } else {
                flipImageView.visibility = View.GONE
            }
            // A null or empty message leaves the tip at its layout default.
            if (it.message?.isNotEmpty() == true) {
                val tipMessage = view.findViewById<TextView>(R.id.tip_message)
                tipMessage.visibility = View.VISIBLE
                tipMessage.text = it.message
            }
        }

        /** 显示缩放比例 */
        val setScaleViewText: (scale: Int) -> Unit = {
            if (it == -1 || it == 100) {
                scaleTextView.visibility = View.GONE
            } else {
                scaleTextView.visibility = View.VISIBLE
                // The value is in hundredths, so 150 displays as "x 1.50".
                scaleTextView.text = String.format("x %.2f", it / 100.0f)
            }
        }

        // Created on the first touch of the surface.
        val scaleGesture by lazy {
            ScaleGestureDetector(context,
                    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        override fun onScale(detector: ScaleGestureDetector): Boolean {
                            // previousSpan belongs to the preceding event, so each event is judged
                            // alone: spreading by 12 px between two events zooms, while a pinch
                            // moving under 10 px per event never does.
                            val spanChange = detector.currentSpan - detector.previousSpan
                            if (Math.abs(spanChange) >= 10f) {
                                // Passes true when the fingers are spreading apart.
                                val scaleValue = viewEventImpl.onRecorderBtnTouch(spanChange > 0)
                                setScaleViewText(scaleValue)
                                return true
                            }
                            return false
                        }
                    })
        }

        recorderBtn.setListener(object : RecorderButton.Listener {
            override fun onRecorderBtnTouched() = viewEventImpl.onRecorderBtnTouched()

            override fun onRecorderBtnPressed() = viewEventImpl.onRecorderBtnPressed()

            override fun onRecorderBtnUp() = viewEventImpl.onRecorderBtnUp()

        })

        recorderBtn.setOnTouchListener { _, event ->
            when (event.action) {
                // The flip icon stays hidden while the button is pressed, and ACTION_UP restores
                // it from configBean; without a configBean it stays hidden.
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.rawY
                    recorderBtn.scale()
                    flipImageView.visibility = View.GONE
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only moves that reach above the button's top edge zoom; event.y is local to
                    // the button, so its top edge is 0.
                    if (event.y >= 0) {
                        return@setOnTouchListener true
                    }
                    // Example: rawY moving from 800 to 788 clears the 10 px step, passes true
                    // (upward) and stores 788 as the new reference.
                    if (Math.abs(lastTouchY - event.rawY) < 10) {
                        return@setOnTouchListener true
                    }

                    val scaleValue = viewEventImpl.onRecorderBtnTouch(lastTouchY >= event.rawY)

                    setScaleViewText(scaleValue)

                    lastTouchY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    configBean?.let {
                        if (it.flipCamera) {
                            flipImageView.visibility = View.VISIBLE
                        } else {
                            flipImageView.visibility = View.GONE
                        }
                    }
                    recorderBtn.revert()
                }
            }
            // Every action is consumed, so the button receives the entire gesture.
            true
        }

        /** 缩放手势 */
        surfaceview.setOnTouchListener { _, event ->
            scaleGesture.onTouchEvent(event)
        }

        // The lazy delegate caches this root, so later reads return the same view.
        view
    }
}
