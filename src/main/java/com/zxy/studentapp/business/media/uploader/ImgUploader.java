/*
 * Image uploader built on BaseUploader. Each path is wrapped in an UploadBean whose "file"
 * parameter is that path, the same key HttpConWrapper reads as a local file. Beans pass through
 * the next step unchanged, and the final list of results is sent to JS as one string.
 */
package com.zxy.studentapp.business.media.uploader;

import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;

/**
 * 图片上传：逐个上传，全部完成后把服务器结果列表发给JS
 */
public class ImgUploader extends BaseUploader {
    protected MediaController mediaController;

    public ImgUploader(String url, MediaController mediaController) {
        // The activity comes from the controller's cordova plugin, so the controller must already
        // have its plugin set.
        super(url, mediaController.cordovaPlugin.cordova.getActivity());
        this.mediaController = mediaController;
    }

    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        // Keeps the original path next to the form parameters.
        UploadBean uploadBean = new UploadBean();
        uploadBean.setOriginPath(path);
        HashMap<String, String> params = new HashMap<>();
        // The only parameter, so the request carries just the file part and no other form fields.
        params.put("file", path);
        uploadBean.setHashMap(params);
        emitter.onNext(uploadBean);
    }

    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        // Images need no work after upload, so the bean is emitted as is.
        emitter.onNext(uploadBean);
    }

    @Override
    protected void uploadCompleted() {
    }

    @Override
    protected void uploadResult(List<String> urlList) {
        // List.toString gives a bracketed, comma-separated form, for example "[u1, u2]".
        mediaController.sendMsgToJs(urlList.toString());
    }
}
