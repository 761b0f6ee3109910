/*
 * Uploads a batch of file paths through an RxJava pipeline whose steps are filled in by
 * subclasses. Each path is first turned into an UploadBean by preProceser on an io thread. A bean
 * not marked skip is then sent to mUrl by HttpConWrapper and given the upload result. nextProceser
 * then does any post-processing. Results are gathered on the main thread, uploadCompleted is
 * called for each file, and uploadResult is called once the count matches the number of paths.
 * Subclasses must call emitter.onNext to pass a bean along. If nothing is emitted for a path, the
 * batch never reaches uploadResult. An error ends the whole pipeline, and it is only printed.
 */
package com.zxy.studentapp.business.media.uploader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.recorder.tools.DeleteBusiness;
import com.alritec.commonlib.utils.MediaUtils;
import com.zxy.studentapp.business.media.bean.UploadBean;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUploader implements UploadBusinessImpl {
    private String mUrl;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseUploader(String url, Activity activity) {
        this.mUrl = url;
    }

    @Override
    public void upload(List<String> paths, UploadProgressImpl uploadProgressImpl) {
        int size = paths.size();
        // Collects results in the order uploads finish, which flatMap does not keep in line with
        // the input. An empty path list never triggers uploadResult.
        ArrayList results = new ArrayList<>();
        Observable.fromIterable(paths)
                .subscribeOn(Schedulers.io())
                .flatMap(path -> {
                    return Observable.<UploadBean>create(emitter -> {
                        preProceser(path, emitter);
                    });
                })
                .map(uploadBean -> {
                    if (!uploadBean.isSkip()) {
                        // The content type is derived from the file's original path, not from the
                        // request parameters.
                        HttpConWrapper httpCon = new HttpConWrapper(mUrl, uploadBean.getHashMap(), getContentType(uploadBean.getOriginPath()));
                        uploadBean.setUploadResult(httpCon.upload(uploadProgressImpl));
                    }
                    return uploadBean;
                })
                .flatMap(uploadBean -> {
                    return Observable.<UploadBean>create(emitter -> {
                        nextProceser(uploadBean, emitter);
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadBean -> {
                    results.add(uploadBean.getUploadResult());
                    uploadCompleted();
                    // Completion is detected by count alone. Example: with 3 paths, uploadResult
                    // fires on the third result to arrive.
                    if (results.size() == size) {
                        uploadResult(results);
                    }
                }, Throwable::printStackTrace);
    }

    protected abstract void preProceser(String path, ObservableEmitter<UploadBean> emitter);

    protected abstract void nextProceser(UploadBean uploadBean, ObservableEmitter<UploadBean> emitter);

    protected abstract void uploadCompleted();

    protected abstract void uploadResult(List<String> urlList);

    /**
     * Saves a cover image for the video and records its path, if it is non-empty, in imgList. It
     * then passes the original path to DeleteBusiness and forwards the bean. If the cover fails,
     * the bean is still forwarded, so one failed cover does not stall the batch.
     */
    protected void videoAciton(UploadBean uploadBean, ArrayList<String> imgList, ObservableEmitter<UploadBean> emitter, Activity activity) {
        MediaUtils.saveVideoCover(uploadBean.getOriginPath(), activity)
                .subscribe(coverPath -> {
                    if (!TextUtils.isEmpty(coverPath)) {
                        imgList.add(coverPath);
                    }
                    DeleteBusiness.getIntance().startDelete(uploadBean.getOriginPath());
                    emitter.onNext(uploadBean);
                }, throwable -> {
                    emitter.onNext(uploadBean);
                });
    }

    protected boolean isVideo(String path) {
        // Compares the text after the last dot, ignoring case. Example: "clip.MP4" gives "MP4",
        // which matches. A path with no dot is compared whole.
        return path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("mp4");
    }

    protected String getContentType(String media) {
        return Utils.getUploadType(media);
    }
}
