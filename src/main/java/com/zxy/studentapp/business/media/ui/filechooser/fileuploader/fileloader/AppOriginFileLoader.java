/*
 * Narrows OnlyFileLoader to files whose extension Utils.parseContainType accepts. The parent has
 * already dropped directories before this check runs.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;

import java.io.File;

/**
 * @description 应用中得文件 加载器
 */
public class AppOriginFileLoader extends OnlyFileLoader{

    @Override
    protected boolean filetype(File file) {
        if(Utils.parseContainType(Utils.parseExt(file))){
            return true;
        }
        return false;
    }

}
