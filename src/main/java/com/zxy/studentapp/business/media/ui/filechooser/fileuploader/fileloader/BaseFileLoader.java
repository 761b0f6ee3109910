/*
 * Turns the direct children of one directory into BaseFileInfo entries, one level deep with no
 * recursion. Subclasses choose which children to keep through fileFilter, and give each entry a
 * source label through getOriginTag. Every metadata field is filled in by the Utils helpers.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl.FileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件加载器 基类
 */
public abstract class BaseFileLoader implements FileLoader {

    @Override
    public List<BaseFileInfo> load(File file) {
        List<BaseFileInfo> list =new ArrayList();
        // A missing path or a plain file gives an empty list rather than an error.
        if(!file.exists() ||!file.isDirectory()){
            return list;
        }
        // list() returns null when the directory cannot be read, so the method returns early
        // instead of iterating listFiles.
        if(file.list() == null)return list;
        for (File absoluteFile:file.listFiles()){
            if(!fileFilter(absoluteFile))continue;
            BaseFileInfo baseFileInfo = new BaseFileInfo();
            baseFileInfo.setBelongto(getOriginTag());
            baseFileInfo.setDocFileType(Utils.parseType(absoluteFile));
            baseFileInfo.setExt(Utils.parseExt(absoluteFile));
            baseFileInfo.setName(absoluteFile.getName());
            baseFileInfo.setTime(Utils.parseTime(absoluteFile));
            // Only files get a size. Folders are marked as directories instead, which the SD card
            // adapter uses to pick their layout.
            if(!absoluteFile.isDirectory()){
                baseFileInfo.setSize(Utils.transSize(absoluteFile));
            }
            else{
                baseFileInfo.setDirectory(true);
            }
            baseFileInfo.setLargeFile(Utils.isLargeFile(absoluteFile.getAbsolutePath()));
            baseFileInfo.setPath(absoluteFile.getAbsolutePath());
            list.add(baseFileInfo);
        }
        return list;
    }

    protected abstract boolean fileFilter(File file);
    protected abstract String getOriginTag();
}
