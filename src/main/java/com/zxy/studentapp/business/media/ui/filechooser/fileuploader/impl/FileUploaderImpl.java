/*
 * Contract for an upload task: start it with a progress listener, add keys to it, abort it, and
 * ask whether it is running.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

import com.zxy.studentapp.business.media.impl.UploadProgressImpl;

public interface FileUploaderImpl {
    void upload(UploadProgressImpl progressImpl);

    void addInfo(String key);

    void abort();

    boolean isWorking();
}
