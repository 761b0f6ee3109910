/*
 * Reads the target path, the long-recording flag and an optional JSON config from the intent, sets
 * the duration limits and shows the camera screen in recorder_fl. PreviewFragment later calls
 * showCamera to retake or finishWithResult to return. The limits are static fields, so they
 * outlive this activity and the most recently opened recorder's values apply everywhere.
 */
package com.cyvolio.recorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.fragment.CameraFragment
import com.google.gson.Gson
import java.io.File

/**
 * 短视频录制页：在recorder_fl中先显示CameraFragment，录制完成后显示PreviewFragment，
 * 确认后以"arg_result"返回RecorderResult
 */
class Recorder : FragmentActivity() {

    companion object {
        /** 录制时长上下限（秒），每次打开时按isLong与ConfigBean设置 */
        @JvmField
        var DURATION_MAX_LIMIT = 15
        @JvmField
        var DURATION_MIN_LIMIT = 2

        /**
         * @param filepath 视频保存路径，为空时存到应用的外部文件目录
         * @param option ConfigBean的JSON，可为空
         */
        @JvmStatic
        fun newIntent(ctx: Context, filepath: String, isLong: Boolean, option: String?): Intent {
            return Intent(ctx, Recorder::class.java)
                .putExtra("arg_filepath", filepath)
                .putExtra("arg_is_long", isLong)
                .putExtra("arg_option", option)
        }
    }

    /**
     * Null when no option was passed. It is handed to each new CameraFragment.
     */
    private var configBean: ConfigBean? = null
    private lateinit var filepath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)
        val option = intent.getStringExtra("arg_option")
        // A null or empty option means no config. Malformed JSON makes Gson throw, so onCreate
        // fails.
        configBean = if (option.isNullOrEmpty()) null else Gson().fromJson(option, ConfigBean::class.java)
        // Limits that are missing or not positive fall back. The minimum becomes 2 s. The maximum
        // becomes 60 s when arg_is_long is true and 15 s otherwise. For example, an upper limit of
        // 0 with isLong set gives 60.
        DURATION_MIN_LIMIT = configBean?.lowerRecordTimeLimit?.takeIf { it > 0 } ?: 2
        DURATION_MAX_LIMIT = configBean?.upperRecordTimeLimit?.takeIf { it > 0 }
            ?: if (intent.getBooleanExtra("arg_is_long", false)) 60 else 15
        // An empty or missing path becomes a file named after the current milliseconds, in the
        // app's external files directory.
        filepath = intent.getStringExtra("arg_filepath")?.takeIf { it.isNotEmpty() }
            ?: File(getExternalFilesDir(null), "${System.currentTimeMillis()}.mp4").absolutePath
        // After recreation, the fragment manager restores the current fragment, so the camera is
        // added only on first creation.
        if (savedInstanceState == null) {
            showCamera()
        }
    }

    /** 显示（或重新显示）录制界面 */
    fun showCamera() {
        // replace removes whatever fragment recorder_fl holds, such as the preview, and creates a
        // fresh camera fragment with the same path and config.
        supportFragmentManager.beginTransaction()
            .replace(R.id.recorder_fl, CameraFragment.newInstance(filepath, configBean)).commit()
    }

    /** 确认录制结果并关闭 */
    fun finishWithResult(result: RecorderResult) {
        // Returns the result under the same key PreviewFragment uses for its arguments.
        setResult(RESULT_OK, Intent().putExtra("arg_result", result))
        finish()
    }
}
