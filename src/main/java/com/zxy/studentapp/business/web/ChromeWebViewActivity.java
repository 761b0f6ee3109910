/*
 * Extends the embedded web page screen so that, when the webTitle extra is absent or empty, the
 * title bar shows the title the page itself reports.
 */
package com.zxy.studentapp.business.web;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用系统内核(chrome)打开网页；没有传标题时显示网页自己的标题
 */
public class ChromeWebViewActivity extends WebViewActivity {

    @Override
    protected void initContent() {
        // Super must run first because it assigns webView, which the chrome client is attached to
        // here.
        super.initContent();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("webTitle"))) titleView.getTitleTv().setText(title);
            }
        });
    }
}
