/*
 * Full-screen popup hosting a web survey. loadView opens the survey address with optional extra
 * parameters, and the page reports back by calling the exposed callback method, which forwards
 * code and message to the listener. The close button only dismisses the popup and does not notify
 * the listener.
 */
package com.pelvador.uilibs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvador.uilibs.R;

/**
 * 网页问卷：页面通过 window.android.callback(code, msg) 回报，code 2 表示提交完成或关闭
 */
public class SurveyPopuVss {
    private final PopupWindow popupWindow;
    private final WebView webView;
    private SurveyListener listener;

    public interface SurveyListener {
        void onCallback(int code, String msg);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SurveyPopuVss(Activity activity) {
        popupWindow = new PopupWindow(activity.getLayoutInflater().inflate(R.layout.survey_popu_vss, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        webView = popupWindow.getContentView().findViewById(R.id.survey_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Exposes this object's @JavascriptInterface methods to the page as window.android; only
        // callback is annotated.
        webView.addJavascriptInterface(this, "android");
        popupWindow.getContentView().findViewById(R.id.survey_close).setOnClickListener(v -> popupWindow.dismiss());
    }

    public void setListener(SurveyListener listener) {
        this.listener = listener;
    }

    /**
     * @param metrics 附在地址后的参数（观众信息），为空时只打开地址
     */
    public void loadView(String url, String metrics) {
        // Example: url a?x=1 with metrics m=2 opens a?x=1&m=2, and url a opens a?m=2; metrics are
        // appended as given.
        webView.loadUrl(metrics == null || metrics.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + metrics);
    }

    @JavascriptInterface
    public void callback(int code, String msg) {
        if (listener != null) {
            listener.onCallback(code, msg);
        }
    }

    /**
     * Window 的 showAtLocation 另有一个 IBinder 重载，包一层让 findViewById 的结果直接可用
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
