/*
 * Lists the directory given to setPath, keeping folders and supported files, and puts the folders
 * first.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @description SD卡同步器
 */
public class SDCardSyncLoader extends SyncLoader {
    /**
     * Must be set before loadSync, because getPathList reads it when loading starts.
     */
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected List<BaseFileInfo> dataFilter(List<BaseFileInfo> list) {
        // Moves files behind folders in place, keeping the order within each group. For example,
        // [a.pdf, dirA, b.txt, dirB] becomes [dirA, dirB, a.pdf, b.txt].
        Iterator<BaseFileInfo> iterator = list.iterator();
        List<BaseFileInfo > files =new ArrayList();
        while (iterator.hasNext()){
            BaseFileInfo next =iterator.next();
            if(!next.isDirectory()){
                iterator.remove();
                files.add(next);
            }
        }
        list.addAll(files);
        return list;
    }

    @Override
    protected List<String> getPathList() {
        return Arrays.asList(path);
    }

    @Override
    protected FileLoader getLoader() {
        return new AllFileLoader();
    }
}
