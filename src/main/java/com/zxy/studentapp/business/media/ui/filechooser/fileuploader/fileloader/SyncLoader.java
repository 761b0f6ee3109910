/*
 * Runs a subclass's FileLoader over each path from getPathList on a shared thread pool. It
 * delivers the results through a main-thread Handler. The path list is read on the calling thread
 * before the task is queued. Loading and dataFilter run on the pool thread.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import android.os.Handler;
import android.os.Looper;

import com.alritec.commonlib.utils.ZXYThreadPools;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoader;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoaderCallback;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.SyncLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 抽象类
 */
public abstract class SyncLoader implements SyncLoaderImpl {
    /**
     * Bound to the main looper, so onLoaded runs on the UI thread, where adapters may be updated.
     */
    private Handler handler =new Handler(Looper.getMainLooper());

    @Override
    public void loadSync(FileLoaderCallback callback){
        List<String> pathList = getPathList();
        ZXYThreadPools.getInstance().submit(() -> {
            List<BaseFileInfo> list =new ArrayList<>();
            for (String path:pathList){
                // getLoader makes a fresh loader for each path. Results build up in one list,
                // which is filtered and posted after every path.
                list.addAll(getLoader().load(new File(path)));
                List<BaseFileInfo> filterData = dataFilter(list);
                handler.post(() -> {
                    callback.onLoaded(filterData);
                });
            }
        });
    }

    protected List<BaseFileInfo> dataFilter(List<BaseFileInfo> list) {
        return list;
    }

    protected abstract FileLoader getLoader();

    protected abstract List<String> getPathList();
}
