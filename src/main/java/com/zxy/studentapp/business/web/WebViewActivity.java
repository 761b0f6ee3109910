/*
 * Hosts one web page in a WebView under the shared title bar. initContent reads the webTitle and
 * webUrl extras, enables JavaScript and DOM storage, and loads the address returned by pageUrl,
 * which subclasses override. Navigation to http or https stays inside the view. Any other scheme
 * ends the screen with RESULT_OK and puts the address under special_url. The back key walks the
 * page history before it leaves the screen.
 */
package com.zxy.studentapp.business.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;

/**
 * 内嵌网页：extra webUrl、webTitle；网页跳转到非http(s)地址时，把该地址作为special_url返回并关闭
 */
public class WebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initContent() {
        titleView.getTitleTv().setText(getIntent().getStringExtra("webTitle"));
        titleView.getMoreView().setVisibility(View.INVISIBLE);
        titleView.getBackView().setOnClickListener(view -> finish());
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself; an address like tel:123
                // falls through to the result path below.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                setResult(RESULT_OK, new Intent().putExtra("special_url", url));
                finish();
                return true;
            }
        });
        // pageUrl is the hook that lets subclasses rewrite the address before it is loaded.
        webView.loadUrl(pageUrl(getIntent().getStringExtra("webUrl")));
    }

    protected String pageUrl(String webUrl) {
        return webUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; on the first page the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
