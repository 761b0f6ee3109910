/*
 * In the background, loads one fixed folder under external storage with QQFileLoader. The results
 * are supported files only, one level deep, each labelled QQ.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import android.os.Environment;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoader;

import java.util.Arrays;
import java.util.List;

/**
 * @description QQ 同步器
 */
public class QQSycnLoader extends SyncLoader {


    @Override
    protected List<String> getPathList() {
        return Arrays.asList(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/");
    }

    @Override
    protected FileLoader getLoader() {
        return new QQFileLoader();
    }
}
