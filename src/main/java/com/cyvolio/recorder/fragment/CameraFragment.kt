/*
 * Hosts the camera recording screen. newInstance stores an output file path and an optional
 * ConfigBean in the arguments, and onCreateView reads them back to build a CenterController, which
 * supplies the content view. onCreateView also enables an orientation listener tied to the
 * controller's recorder manager. Preview starts only in onViewCreated, once the view exists, and
 * onDestroyView releases the controller and disables the listener. The fragment implements
 * ControllerImpl so the controller can call back to close the activity, read screen metrics, or
 * show the recorded result.
 */
package com.cyvolio.recorder.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvolio.recorder.PreviewFragment
import com.cyvolio.recorder.R
import com.cyvolio.recorder.RecorderResult
import com.cyvolio.recorder.bean.ConfigBean
import com.cyvolio.recorder.controller.CenterController
import com.cyvolio.recorder.impl.ControllerImpl
import com.cyvolio.recorder.tools.OrientationImpl

class CameraFragment() : Fragment(), ControllerImpl {

    companion object {
        @JvmStatic
        fun newInstance(filepath: String,configBean: ConfigBean?): CameraFragment {
            // These argument keys must match the ones read in onCreateView.
            val bundle = Bundle()
            bundle.putString("arg_filepath", filepath)
            bundle.putSerializable("config_string", configBean)
            return CameraFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var centerController : CenterController
    private lateinit var orientationImpl : OrientationImpl
    private lateinit var filepath : String
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The arguments exist only if the fragment was built through newInstance; otherwise the !!
        // throws.
        filepath = arguments!!.getString("arg_filepath")
        // The config may be absent, so it is cast to a nullable type and passed on as is.
        var configBean = arguments!!.getSerializable("config_string") as ConfigBean?
        centerController = CenterController(filepath,activity!!,this,inflater, container,configBean)
        orientationImpl = OrientationImpl(activity, centerController.recorderManager)
        orientationImpl.enable()
        return centerController.cameraContentView.contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        centerController.startPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //释放资源，停止预览
        centerController.onDestory()
        orientationImpl.disable()
    }

    //返回时关闭所在的Activity
    override fun back() {
        activity!!.finish()
    }

    /**
     * 获取当前屏幕的DisplayMetrics
     */
    override fun getDisplayMetrix(): DisplayMetrics {
        val dm = DisplayMetrics()
        val wm = activity!!.windowManager
        // getMetrics fills the empty DisplayMetrics object in place.
        wm.defaultDisplay.getMetrics(dm)
        return dm
    }


    /**
     * @param duration 回调视频时长
     * @param pair 录制视频的尺寸
     */
    override fun previewVideo(duration : Int,pair: Pair<Int, Int>) {
        // The duration is divided by ten and truncated, so 157 becomes 15, and the pair supplies
        // the width and height.
        var recorderResult = RecorderResult.newInstance(filepath,(duration / 10.0).toInt(),pair.first,pair.second)
        // The preview fragment takes this fragment's place in the recorder_fl container.
        activity!!.supportFragmentManager.beginTransaction().replace(R.id.recorder_fl, PreviewFragment.newInstance(recorderResult)).commit()
    }

}
