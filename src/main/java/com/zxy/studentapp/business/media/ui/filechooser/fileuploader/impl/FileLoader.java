/*
 * Reads a directory or file into a list of file entries.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.io.File;
import java.util.List;

public interface FileLoader {
    List<BaseFileInfo> load(File file);
}
