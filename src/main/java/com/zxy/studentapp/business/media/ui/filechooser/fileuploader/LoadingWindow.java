package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

/**
 * @description 上传时的加载框；FileUploader只声明了它，从未创建，所以没有成员
 */
public class LoadingWindow {
}
