/*
 * Opens the image selector in single mode for the camera path and uploads one picture with
 * ImgUploader. dispatchBusiness reads the front-camera choice from the bean's photo option JSON.
 * getResult tells JS "-1", compresses and rotates the first returned path on an io thread, then
 * uploads it on the main thread.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.utils.CropUtil;
import com.yongchun.library.utils.LocalMediaLoader;
import com.yongchun.library.view.ImageSelectorActivity;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.bean.TakePhotoOptionBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.uploader.ImgUploader;
import com.zxy.studentapp.business.media.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:仅拍照+录视频
 */
public class TakeCameraDispatcher extends BaseDispatcher {

    public TakeCameraDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // The option is a JSON string parsed into TakePhotoOptionBean; a null string or a null
        // parse result leaves faceCamera false.
        String takePhotoOption = dispatcherDetailBean.getTakePicOption();
        boolean faceCamera = false;
        if (takePhotoOption != null) {
            TakePhotoOptionBean takePhotoOptionBean = GsonInstance.getIntance().fromJson(takePhotoOption, TakePhotoOptionBean.class);
            if (takePhotoOptionBean != null) faceCamera = takePhotoOptionBean.isFrontCamera();
        }
        // Single mode is used whatever picNum says; needVideo switches the media type from images
        // only to images and videos.
        Intent intent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(), dispatcherDetailBean.getPicNum(), ImageSelectorActivity.MODE_SINGLE, true
                , false, true, !dispatcherDetailBean.isNeedVideo() ? LocalMediaLoader.TYPE_IMAGE : LocalMediaLoader.TYPE_IMAGE_VIDEO, true, faceCamera);
        basePlugin.cordova.startActivityForResult(basePlugin, intent, Constants.TAKE_CAMERA_REQUEST);
    }

    @Override
    public void getResult(Intent data) {
        UploadBusinessImpl uploadBusinessMiddle
                = new ImgUploader(dispatcherDetailBean.getPicUrl(), mediaController);
        ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
        mediaController.sendMsgToJs("-1");
        // take(1) keeps only the first path, so extra selections are ignored and an empty list
        // uploads nothing. The map returns the same path, so the upload reads the file as the two
        // CropUtil calls left it at that path. Any error in those calls shows the trans_img_failed
        // toast and skips the upload, after "-1" was already sent.
        Observable.fromIterable(images).take(1)
                .map(s -> {
                    CropUtil.compressPic(s);
                    CropUtil.rotateFileImgOrientation(s);
                    return s;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    List<String> list = new ArrayList<>();
                    list.add(s);
                    uploadBusinessMiddle.upload(list, (current, total) -> {
                    });
                }, throwable -> ToastUtils.showInMainThread(basePlugin.cordova.getActivity().getString(R.string.trans_img_failed), basePlugin.cordova.getActivity()));

    }
}
