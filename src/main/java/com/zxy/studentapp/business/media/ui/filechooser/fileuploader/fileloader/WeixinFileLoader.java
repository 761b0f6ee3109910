/*
 * Keeps supported file types as AppOriginFileLoader does, and labels each entry weixin.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fileloader;

/**
 * @description 微信文件加载器
 */
public class WeixinFileLoader extends AppOriginFileLoader {
    @Override
    protected String getOriginTag() {
        return "weixin";
    }
}
