/*
 * Shows a PDF from a path passed in the launching Intent, with a page counter and an optional
 * share popup. The path is first passed through FileEncryptUtils.handlerUrl.
 * Util.checkoutFileWriteOn then decides whether to build the pager, or to show a toast and close.
 * On destroy the same path is handed back to FileEncryptUtils.encryptOption. Pause and restart are
 * reported to JavaScript through AndUtilPlugin.
 */
package com.zxy.studentapp.business.pdf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.veldetra.utils.AndUtilPlugin;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.Util;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.share.SharePopupWindow;

import es.voghdev.pdfviewpager.library.PDFViewPager;

/**
 * DESCRIPTION：最简单的PDF阅读
 */

public class SimplePDFActivity extends BaseActivity {
    @InjectView(R.id.page_tv)
    TextView pageTv;
    /**
     * Set only in initContent, and also used by onDestroy; it stays null if the activity had no
     * Intent.
     */
    private String path;
    /**
     * Null until the "more" view is tapped; activity results and new intents are forwarded to it
     * only once it exists.
     */
    private SharePopupWindow popwindow;

    private PDFViewPager pdfViewPager;

    @Override
    protected int getLayout() {
        return R.layout.activity_simple_pdf;
    }

    @Override
    protected void initContent() {
        // Each tap builds a new SharePopupWindow and replaces the previous reference.
        titleView.getMoreView().setOnClickListener((view) -> popwindow = new SharePopupWindow(SimplePDFActivity.this, SimplePDFActivity.this.getWindow().getDecorView(), false));
        titleView.getMoreView().setVisibility(Constants.needShare ? View.VISIBLE : View.INVISIBLE);
        titleView.getBackView().setOnClickListener(view -> backBusiness());
        // Placeholder until the pager's listener reports real page numbers.
        pageTv.setText("1/1");

        Intent intent = getIntent();
        if (null != intent) {
            path = FileEncryptUtils.handlerUrl(this,intent.getStringExtra("path"));
            String title = intent.getStringExtra("title");
            titleView.getTitleTv().setText(title);

            // With an empty path none of the callbacks run, so the activity stays open with an
            // empty content area.
            if (!TextUtils.isEmpty(path)) {
                Util.checkoutFileWriteOn(path, new Util.CheckFileCallBack() {

                    @Override
                    public void onWrite() {
                        ToastUtils.showInMainThread(getResources().getString(R.string.file_writing), SimplePDFActivity.this);
                        finish();
                    }

                    @Override
                    public void normalFile() {
                        // The listener receives a zero-based page index, so page 0 of 12 is shown
                        // as "1/12".
                        pdfViewPager = new PDFViewPager(SimplePDFActivity.this, path, ((page, total) -> pageTv.setText((page + 1) + "/" + total)));
                        LinearLayout layout = (LinearLayout) findViewById(R.id.pdf_content);
                        layout.addView(pdfViewPager);
                    }

                    @Override
                    public void noFile() {
                        ToastUtils.showInMainThread(getResources().getString(R.string.no_file), SimplePDFActivity.this);
                        finish();
                    }
                });
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AndUtilPlugin.pauseToJs("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses onRestart rather than onResume, so the first start sends no resume to JavaScript;
        // only a return after a stop does.
        AndUtilPlugin.resumeToJs("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBusiness();
        }
        // Returns false for every key, including back after backBusiness has already finished the
        // activity.
        return false;
    }

    private void backBusiness() {
        // pdfImpl is static, so whatever value was last assigned is shared by every instance;
        // playBack runs before finish.
        if (pdfImpl != null) {
            pdfImpl.playBack(SimplePDFActivity.this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (popwindow != null) {
            popwindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (popwindow != null) {
            popwindow.onNewIntent(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when path was never set or the file could not be shown.
        FileEncryptUtils.encryptOption(this, path);
    }

    public static PDFImpl pdfImpl;

}
