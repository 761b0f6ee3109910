/*
 * Lists files found by the QQ source loader and lets the user pick one. A new QQSycnLoader is
 * created on each load, and its results go straight to fillData. Every item click, of any type,
 * goes to the shared single-selection logic.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.view.View;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.AppSourceViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader.QQSycnLoader;

public class FileQQSourceFragment extends BaseFileAppSourceFragment {
    @Override
    protected BaseFileViewAdapter getViewAdapter() {
        return new AppSourceViewAdapter(baseFileInfos);
    }

    @Override
    protected void loadData() {
        // A fresh loader per call, so no loader state carries from one resume to the next.
        QQSycnLoader qqSyncLoader = new QQSycnLoader();
        qqSyncLoader.loadSync(list ->
            fillData(list)
        );
    }

    @Override
    public void onClick(BaseFileInfo baseFolderBean, int type, View view) {
        // The type argument is ignored; every item is treated as a selectable file.
        chooseBusiness(baseFolderBean, view);
    }
}
