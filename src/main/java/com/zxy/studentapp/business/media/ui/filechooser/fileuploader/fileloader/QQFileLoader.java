/*
 * Keeps supported file types as AppOriginFileLoader does, and labels each entry QQ.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

/**
 * @description QQ File Loader
 */
public class QQFileLoader extends AppOriginFileLoader {
    @Override
    protected String getOriginTag() {
        return "QQ";
    }
}
