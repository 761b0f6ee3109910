/*
 * Receives a single URL from an upload.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

public interface UploadConCallback {
    void callback(String url);
}
