/*
 * Receives upload progress as bytes sent so far out of the total byte count.
 */
package com.zxy.studentapp.business.media.impl;

/**
 * 上传进度：已发送字节数/总字节数
 */
public interface UploadProgressImpl {
    void onProgress(long current, long total);
}
