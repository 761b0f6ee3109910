/*
 * Plays the recorded file on a loop and lets the user accept or retake it. Both buttons call back
 * into the hosting Recorder. The result travels in the arguments bundle under "arg_result", so it
 * survives recreation of the fragment.
 */
package com.cyvolio.recorder

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import java.io.File

/**
 * 循环播放刚录制的视频；确定则返回结果，重拍则删除文件并回到录制界面
 */
class PreviewFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(result: RecorderResult): Fragment {
            return PreviewFragment().apply {
                arguments = Bundle().apply { putSerializable("arg_result", result) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The arguments must be present, so the fragment works only when created through
        // newInstance.
        val result = arguments!!.getSerializable("arg_result") as RecorderResult
        val view = inflater.inflate(R.layout.fragment_preview, container, false)
        val videoView = view.findViewById<VideoView>(R.id.preview_video)
        // Looping is set once the video is prepared, because the MediaPlayer is available only in
        // that callback.
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.setVideoPath(result.filepath)
        videoView.start()
        // Both listeners cast the host to Recorder, so any other host activity throws
        // ClassCastException.
        view.findViewById<View>(R.id.preview_confirm).setOnClickListener {
            (activity as Recorder).finishWithResult(result)
        }
        view.findViewById<View>(R.id.preview_retake).setOnClickListener {
            // The file is removed before the camera screen replaces this fragment.
            File(result.filepath).delete()
            (activity as Recorder).showCamera()
        }
        return view
    }
}
