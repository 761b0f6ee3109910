/*
 * Keeps every directory, and keeps a file only when Utils.parseContainType accepts its extension.
 * The empty origin tag gives entries no source label.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;

import java.io.File;

/**
 * @description SD卡 文件加载器
 */
public class AllFileLoader extends BaseFileLoader {

    @Override
    protected boolean fileFilter(File file) {
        if(!file.isDirectory()){
            if(Utils.parseContainType(Utils.parseExt(file))){
                return true;
            }
            return false;
        }
        else return true;
    }

    @Override
    protected String getOriginTag() {
        return "";
    }

}
