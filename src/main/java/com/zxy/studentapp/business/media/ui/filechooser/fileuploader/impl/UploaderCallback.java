/*
 * Receives the URLs from a batch of uploads.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.impl;

import java.util.List;

public interface UploaderCallback {
    void callback(List<String> url);
}
