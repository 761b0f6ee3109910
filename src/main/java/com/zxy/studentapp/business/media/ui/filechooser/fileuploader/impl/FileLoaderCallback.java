/*
 * Receives the list of file entries produced by an asynchronous load.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.List;

public interface FileLoaderCallback {
    void onLoaded(List<BaseFileInfo> beanList);
}
