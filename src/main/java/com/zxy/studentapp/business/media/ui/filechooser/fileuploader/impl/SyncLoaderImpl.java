/*
 * Starts a load and reports the entries through a callback.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

public interface SyncLoaderImpl {
    void loadSync(FileLoaderCallback fileLoaderCallback);
}
