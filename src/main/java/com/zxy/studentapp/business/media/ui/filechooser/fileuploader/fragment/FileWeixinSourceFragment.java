/*
 * Lists files found by the Weixin source loader and lets the user pick one. A new WXSyncLoader is
 * created on each load, and its results go straight to fillData. Every item click, of any type,
 * goes to the shared single-selection logic.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.view.View;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.AppSourceViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader.WXSyncLoader;

public class FileWeixinSourceFragment extends BaseFileAppSourceFragment {
    @Override
    protected BaseFileViewAdapter getViewAdapter() {
        return new AppSourceViewAdapter(baseFileInfos);
    }

    @Override
    protected void loadData() {
        WXSyncLoader wxSyncLoader = new WXSyncLoader();
        wxSyncLoader.loadSync(list -> {
            fillData(list);
        });
    }

    @Override
    public void onClick(BaseFileInfo baseFolderBean, int type, View view) {
        chooseBusiness(baseFolderBean, view);
    }
}
