/*
 * Uploads files and sends their results back to the JavaScript side through the MediaController.
 * For each path, preProceser computes the file's MD5 and asks keyurl+md5 for its status. If the
 * server returns attachments, the upload is skipped and their JSON becomes the result. Otherwise
 * it builds the request parameters, including the returned fileKey, for the base class to send.
 * nextProceser adds a cover-image step for mp4 files. uploadCompleted counts finished files for
 * the progress text. uploadResult hands the collected list to JavaScript as a single string. The
 * same instance keeps taskCount and imgList across calls.
 */
package com.zxy.studentapp.business.media.uploader;

import android.app.Activity;

import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.FIleKeyBean;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.LoadingWindow;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUploader extends BaseUploader {
    private UploadBusinessImpl uploadBusiness;
    private String keyurl;
    private LoadingWindow loadingWindow = null;
    private ArrayList<String> imgList = new ArrayList<>();
    private MediaController mediaController;
    /**
     * Incremented once per finished file by uploadCompleted, and read as the done count in the
     * progress text.
     */
    private int taskCount = 0;

    public FileUploader(String notifyUrl, String keyUrl, String imgNotifyUrl, MediaController mediaController) {
        // The notify URL becomes the base class's upload target.
        super(notifyUrl, mediaController.cordovaPlugin.cordova.getActivity());
        this.keyurl = keyUrl;
        this.mediaController = mediaController;
        uploadBusiness = new ImgUploader(imgNotifyUrl, mediaController);
    }

    @Override
    public void upload(List<String> filePaths, UploadProgressImpl uploadProgressImpl) {
        // Passes the progress on to the caller on the main thread, and words it as a percentage and a
        // done/total count. Example: 50 of 200 bytes gives "25%", and with 1 of 3 files done it reads
        // "25%   1/3".
        super.upload(filePaths, (current, total) -> handler.post(() -> {
            uploadProgressImpl.onProgress(current, total);
            double result = (double) current / total * 100;
            String percent = String.valueOf((int) result).concat("%");
            String num = String.valueOf(taskCount).concat("/").concat(String.valueOf(filePaths.size()));
            percent = percent.concat("   ").concat(num);
        }));
    }

    @Override
    protected void preProceser(String path, ObservableEmitter<UploadBean> emitter) {
        // The MD5 lookup decides between reusing the server's attachments and uploading the file.
        MediaUtils.getFileMd5(path)
                .subscribe(md5 -> {
                    Activity activity = mediaController.cordovaPlugin.cordova.getActivity();
                    // A blocking GET run on the thread that delivers the MD5. The md5 is appended
                    // directly to keyurl.
                    String result = HttpUtils.getInsatance(activity).syncGetRequest(keyurl.concat(md5))
                            .body().string();
                    FIleKeyBean fileKeyResultBean = GsonInstance.getIntance().fromJson(result, FIleKeyBean.class);
                    // Non-null attachments mean the server already knows this file, so the bean is
                    // marked skip and the base class's upload step leaves it alone.
                    if (fileKeyResultBean.getAttachments() != null) {
                        String value = GsonInstance.getIntance().toJson(fileKeyResultBean.getAttachments());

                        UploadBean uploadBean = new UploadBean();
                        uploadBean.setOriginPath(path);
                        uploadBean.setUploadResult(value);
                        uploadBean.setSkip(true);
                        emitter.onNext(uploadBean);
                    } else {
                        UploadBean uploadBean = new UploadBean();
                        uploadBean.setOriginPath(path);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("file", path);
                        params.put("fileSize", String.valueOf(new File(path).length()));
                        // The fileKey returned by the lookup ties this upload to that lookup.
                        params.put("fileKey", fileKeyResultBean.getFileKey());
                        params.put("fileOrder", "1");
                        params.put("flag", "2");
                        params.put("fileName", new File(path).getName());
                        params.put("contentType", getContentType(uploadBean.getOriginPath()));
                        uploadBean.setHashMap(params);
                        emitter.onNext(uploadBean);
                    }
                }, error -> {
                    // On a failure a toast is shown and the error ends the batch, as a failed
                    // upload does.
                    Activity activity = mediaController.cordovaPlugin.cordova.getActivity();
                    ToastUtils.showInMainLooper(activity.getString(R.string.file_upload_error), activity);
                    emitter.onError(error);
                });
    }

    @Override
    protected void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter) {
        // Only mp4 files, judged by extension, go through the cover step.
        if (isVideo(uploadBean.getOriginPath())) {
            videoAciton(uploadBean, imgList, emitter, mediaController.cordovaPlugin.cordova.getActivity());
        } else {
            emitter.onNext(uploadBean);
        }
    }

    @Override
    protected void uploadCompleted() {
        // Runs on the main thread, once per result.
        taskCount++;
    }

    @Override
    protected void uploadResult(List<String> urlList) {
        handler.post(() -> {
            if (loadingWindow != null) {
            }
        });
        // The JavaScript side receives the list's toString form, such as "[r1, r2]". Each entry is
        // either an upload result or an attachments JSON string.
        mediaController.sendMsgToJs(urlList.toString());
    }
}
