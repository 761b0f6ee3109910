/*
 * Records a short video and uploads it after transcoding. dispatchBusiness either opens the
 * recorder or, when the bean does not allow a short video, only shows a toast. getResult reads the
 * recording path, tells JS "1", transcodes, and uploads through FileUploader when a file entry was
 * parsed, or VideoUploader otherwise.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.uploader.VideoUploader;
import com.zxy.studentapp.business.media.util.Constants;
import com.zxy.studentapp.business.media.util.FFmpegCmds;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:短视频拍摄
 */
public class ShortVideoDispatcher extends BaseDispatcher {

    public ShortVideoDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // withShortVideo is false when a video entry had num 0, unless openShortVideo forced it
        // on; then the only_one_video toast is shown, no activity starts and no result follows.
        if (dispatcherDetailBean.isWithShortVideo()) {
            // The bean's isLongVideo value and recordVideoOption string are passed to the recorder
            // unchanged.
            Intent intent = Recorder.newIntent(basePlugin.cordova.getActivity(), ""
                    , dispatcherDetailBean.isLongVideo(), dispatcherDetailBean.getRecordVideoOption());
            basePlugin.cordova.startActivityForResult(basePlugin, intent, Constants.TAKE_VIDEO_REQUEST);
        } else {
            ToastUtils.show(basePlugin.cordova.getActivity(), basePlugin.cordova.getActivity().getResources().getString(R.string.only_one_video));
        }
    }

    @Override
    public void getResult(Intent data) {
        UploadBusinessImpl uploadBusinessMiddle = dispatcherDetailBean.isWithFile() ?
                new FileUploader(dispatcherDetailBean.getFileUrl(), dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController)
                : new VideoUploader(dispatcherDetailBean.getVideoUrl(), dispatcherDetailBean.getPicUrl(), mediaController);
        // The recorder's result object comes from the "arg_result" extra, and its file path is the
        // only entry uploaded.
        RecorderResult result = (RecorderResult) data.getExtras().get("arg_result");
        List<String> list = new ArrayList<>();
        list.add(result.getFilepath());
        // JS gets "1" before transcoding starts, so it is sent even when transcoding later fails
        // and "0" follows.
        mediaController.sendMsgToJs("1");
        // transOption writes the transcoded video back under the recording's own path and emits
        // that path, so the listed path uploads the transcoded file; nothing is uploaded until it
        // emits. A failed transcoding sends "0" (the app's failure message, as in PictureUtils) and
        // uploads nothing.
        FFmpegCmds.transOption(basePlugin.cordova.getActivity(), basePlugin.cordova.getActivity().getWindow().getDecorView(), result.getFilepath())
                .subscribe(outputpath -> uploadBusinessMiddle.upload(list, (current, total) -> {
                }), throwable -> mediaController.sendMsgToJs("0"));
    }
}
