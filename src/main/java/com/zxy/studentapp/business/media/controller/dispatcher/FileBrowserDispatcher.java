/*
 * Opens the file chooser and uploads the one file it returns with FileUploader, using the bean's
 * file, key-file and picture urls.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:选择文件
 */
public class FileBrowserDispatcher extends BaseDispatcher {

    public FileBrowserDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // The TAKE_FILE request code is not read back: BaseBusinessController.upload sends any OK
        // result to the dispatcher started last.
        Intent intent = FileActivity.newIntent(basePlugin.cordova.getActivity(), "");
        basePlugin.cordova.startActivityForResult(basePlugin, intent, Constants.TAKE_FILE);

    }

    @Override
    public void getResult(Intent data) {
        UploadBusinessImpl uploadBusinessMiddle = new FileUploader(dispatcherDetailBean.getFileUrl(),
                dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController);
        // The chosen path arrives as a single string extra named "resulturl", so each upload holds
        // exactly one entry.
        String resultstr = data.getStringExtra("resulturl");
        List<String> list = new ArrayList<>();
        list.add(resultstr);
        // Progress is ignored, and unlike the other dispatchers nothing is sent to JS before the
        // upload starts.
        uploadBusinessMiddle.upload(list, (current, total) -> {
        });
    }
}
