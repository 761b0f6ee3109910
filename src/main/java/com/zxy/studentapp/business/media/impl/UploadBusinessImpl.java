/*
 * Uploads a list of local file paths and reports progress through the given listener.
 */
package com.zxy.studentapp.business.media.impl;

import java.util.List;

/**
 * 上传一组本地文件
 */
public interface UploadBusinessImpl {
    void upload(List<String> paths, UploadProgressImpl uploadProgressImpl);
}
