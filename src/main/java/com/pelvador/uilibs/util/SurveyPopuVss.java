package com.pelvador.uilibs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.pelvador.uilibs.R;

/**
 * 网页问卷：页面通过 window.android.callback(code, msg) 回报，code 2 表示提交完成或关闭
 */
public class SurveyPopuVss extends PopupWindow {
    private final WebView webView;
    private SurveyListener listener;

    public interface SurveyListener {
        void onCallback(int code, String msg);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SurveyPopuVss(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.survey_popu_vss, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        webView = getContentView().findViewById(R.id.survey_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "android");
        getContentView().findViewById(R.id.survey_close).setOnClickListener(v -> dismiss());
    }

    public void setListener(SurveyListener listener) {
        this.listener = listener;
    }

    /**
     * @param metrics 附在地址后的参数（观众信息），为空时只打开地址
     */
    public void loadView(String url, String metrics) {
        webView.loadUrl(metrics == null || metrics.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + metrics);
    }

    @JavascriptInterface
    public void callback(int code, String msg) {
        if (listener != null) {
            listener.onCallback(code, msg);
        }
    }
}
