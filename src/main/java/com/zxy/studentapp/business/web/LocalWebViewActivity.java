package com.zxy.studentapp.business.web;

/**
 * 打开本地html：webUrl可以是文件路径或file://地址
 */
public class LocalWebViewActivity extends WebViewActivity {

    @Override
    protected String pageUrl(String webUrl) {
        return webUrl != null && webUrl.startsWith("/") ? "file://" + webUrl : webUrl;
    }
}
