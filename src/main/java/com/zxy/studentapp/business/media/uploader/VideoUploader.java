/*
 * Video uploader that uses the video URL for the main upload. After each upload, videoAciton
 * collects cover-image paths into imgList. Once the video results have been sent, those covers are
 * uploaded to picUrl by a separate ImgUploader.
 */
package com.zxy.studentapp.business.media.uploader;

import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传：上传后取视频封面，视频结果发给JS后，封面再传到图片地址
 */
public class VideoUploader extends ImgUploader {
    /**
     * Filled through videoAciton. It stays empty if no cover was produced.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private String picUrl;

    public VideoUploader(String videoUrl, String picUrl, MediaController mediaController) {
        super(videoUrl, mediaController);
        this.picUrl = picUrl;
    }

    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        // Replaces the pass-through step of the parent, so each video bean goes through
        // videoAciton with the shared imgList.
        videoAciton(uploadBean, imgList, emitter, mediaController.cordovaPlugin.cordova.getActivity());
    }

    @Override
    protected void uploadResult(List<String> urlList) {
        // Video results reach JS before any cover upload starts.
        super.uploadResult(urlList);
        // The cover uploader is skipped when there are no covers. Its progress is ignored by the
        // empty listener.
        if (!imgList.isEmpty()) new ImgUploader(picUrl, mediaController).upload(imgList, (current, total) -> {
        });
    }
}
