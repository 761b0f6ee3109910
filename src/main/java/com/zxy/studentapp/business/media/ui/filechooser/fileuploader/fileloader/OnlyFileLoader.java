/*
 * Base for loaders that skip directories. Subclasses narrow the files further by overriding
 * filetype, which keeps every file by default.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

import java.io.File;

/**
 * @description  仅仅加载文件的
 */
public class OnlyFileLoader extends BaseFileLoader {

    @Override
    protected boolean fileFilter(File file) {
       if(file.isDirectory())return false;
       return filetype(file);
    }

    protected boolean filetype(File file) {
        return true;
    }

    @Override
    protected String getOriginTag() {
        return "";
    }
}
