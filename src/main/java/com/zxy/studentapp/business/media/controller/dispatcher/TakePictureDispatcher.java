/*
 * Opens the image selector for picking pictures, and videos too when needVideo is set, then
 * uploads the picks split by kind. Pictures go through ImgUploader; video paths go through
 * FileUploader when a file entry was parsed, or VideoUploader otherwise.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.utils.LocalMediaLoader;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.uploader.ImgUploader;
import com.zxy.studentapp.business.media.uploader.VideoUploader;
import com.zxy.studentapp.business.media.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:图片选择
 */
public class TakePictureDispatcher extends BaseDispatcher {


    public TakePictureDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // A picNum above 1 selects multiple mode: 9 gives MODE_MULTIPLE, while 1 or 0 give
        // MODE_SINGLE.
        Intent intent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(), dispatcherDetailBean.getPicNum(), dispatcherDetailBean.getPicNum() > 1
                ? ImageSelectorActivity.MODE_MULTIPLE : ImageSelectorActivity.MODE_SINGLE, true, false, true,
                !dispatcherDetailBean.isNeedVideo() ? LocalMediaLoader.TYPE_IMAGE : LocalMediaLoader.TYPE_IMAGE_VIDEO, false, false);
        basePlugin.cordova.startActivityForResult(basePlugin, intent, Constants.TAKE_PIC_REQUEST);
    }

    @Override
    public void getResult(Intent data) {
        UploadBusinessImpl imgUploader
                = new ImgUploader(dispatcherDetailBean.getPicUrl(), mediaController);
        UploadBusinessImpl uploadBusinessMiddle = dispatcherDetailBean.isWithFile() ?
                new FileUploader(dispatcherDetailBean.getFileUrl(), dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController)
                : new VideoUploader(dispatcherDetailBean.getVideoUrl(), dispatcherDetailBean.getPicUrl(), mediaController);

        // JS gets "-1" before the list is checked, so an empty selection still sends it and then
        // returns without uploading.
        mediaController.sendMsgToJs("-1");
        ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
        if (images.size() == 0) {
            return;
        }
        List<String> imgList = new ArrayList<>();
        List<String> fileList = new ArrayList<>();
        // A path counts as video if it contains "mp4" anywhere: "/a/clip.mp4" and "/mp4/x.jpg"
        // both go to fileList, while "/a/x.jpg" goes to imgList.
        for (String str : images) {
            if (str.contains("mp4")) {
                fileList.add(str);
            } else {
                imgList.add(str);
            }
        }
        // Pictures start uploading before videos; each list is uploaded only when it is non-empty,
        // and both uploads can run for one selection.
        if (imgList.size() > 0) imgUploader.upload(imgList, (current, total) -> {
        });
        if (fileList.size() > 0) uploadBusinessMiddle
                .upload(fileList, (current, total) -> {
                });
    }
}
