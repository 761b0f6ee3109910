/*
 * Draws a white disc inside a grey ring, with a red arc that grows clockwise from the top as
 * progress rises from 0 to 100. scale and revert are called from outside on press and release.
 * scale reports the touch at once and the press only when the 200 ms zoom-in completes, and revert
 * reports the release at once.
 */
package com.cyvolio.recorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 录制按钮：按下时放大，放大完成后开始录制；抬起时还原并结束录制；外圈显示录制进度
 */
class RecorderButton(context: Context, attrs: AttributeSet) : View(context, attrs) {

    interface Listener {
        /** 按下，准备录制 */
        fun onRecorderBtnTouched()

        /** 放大动画结束，开始录制 */
        fun onRecorderBtnPressed()

        /** 抬起，结束录制 */
        fun onRecorderBtnUp()
    }

    private var listener: Listener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ringRect = RectF()

    /** 录制进度，0-100 */
    var progress = 0
        set(value) {
            field = value
            // Redraws on every change, so the arc follows the progress.
            invalidate()
        }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun scale() {
        listener?.onRecorderBtnTouched()
        // The 1.3x zoom over 200 ms sets how long a press must last before onRecorderBtnPressed
        // fires.
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(200).withEndAction { listener?.onRecorderBtnPressed() }
    }

    fun revert() {
        // 取消未完成的放大，动画结束回调不会再开始录制
        animate().cancel()
        scaleX = 1f
        scaleY = 1f
        listener?.onRecorderBtnUp()
    }

    override fun onDraw(canvas: Canvas) {
        // Half the shorter side, so both the disc and the ring fit inside the view.
        val radius = Math.min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, radius * 0.7f, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = radius * 0.15f
        // A ring at radius 0.9r with stroke 0.15r spans 0.825r to 0.975r. It stays inside the view
        // and clear of the 0.7r disc.
        ringRect.set(cx - radius * 0.9f, cy - radius * 0.9f, cx + radius * 0.9f, cy + radius * 0.9f)
        paint.color = Color.LTGRAY
        canvas.drawArc(ringRect, 0f, 360f, false, paint)
        paint.color = Color.RED
        // Starts at -90 degrees, the top. Progress 50 sweeps 180 degrees.
        canvas.drawArc(ringRect, -90f, progress * 3.6f, false, paint)
    }
}
