/*
 * Shows an epub as WebView pages, one chapter at a time. open unzips the book into the cache and
 * finds the OPF package file through container.xml. It then maps the OPF spine through its
 * manifest to an ordered list of chapter files. Every finished page load calls showMask, which
 * asks WaterMask for text or image settings and injects the mask script into the page. onDestroy
 * passes the resolved path back to FileEncryptUtils.
 */
package com.zxy.studentapp.business.epub.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.share.Constants;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.business.share.SharePopupWindow;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * epub阅读：extra path为epub文件；解压到缓存目录，按spine顺序逐章显示，每章加载完注入水印
 */
public class EpubMainActivity extends BaseActivity {
    private WebView webView;
    private TextView chapterTv;
    private final List<File> chapters = new ArrayList<>();
    private int current;
    private String path;
    /**
     * Newest share popup, kept so activity results and new intents reach it.
     */
    private SharePopupWindow popwindow;

    @Override
    protected int getLayout() {
        return R.layout.activity_epub;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initContent() {
        // Each tap builds a new popup, and only the newest one receives forwarded results.
        titleView.getMoreView().setOnClickListener(view -> popwindow = new SharePopupWindow(this, getWindow().getDecorView(), false));
        titleView.getMoreView().setVisibility(Constants.needShare ? View.VISIBLE : View.INVISIBLE);
        titleView.getBackView().setOnClickListener(view -> finish());
        chapterTv = (TextView) findViewById(R.id.epub_chapter);
        // showChapter ignores out-of-range indexes, so prev on the first chapter and next on the
        // last do nothing.
        findViewById(R.id.epub_prev).setOnClickListener(view -> showChapter(current - 1));
        findViewById(R.id.epub_next).setOnClickListener(view -> showChapter(current + 1));
        webView = (WebView) findViewById(R.id.epub_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each chapter change loads a new page that drops earlier scripts, so the mask is
                // injected again after every load.
                showMask();
            }
        });
        path = FileEncryptUtils.handlerUrl(this, getIntent().getStringExtra("path"));
        try {
            titleView.getTitleTv().setText(open(new File(path)));
            showChapter(0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showInMainThread(getString(R.string.no_file), this);
            finish();
        }
    }

    /**
     * 解压并读出章节顺序，返回书名
     */
    private String open(File epub) throws IOException, XmlPullParserException {
        // Extraction folder is named after the book file, e.g. book.epub goes to
        // cache/epub/book.epub/.
        File dir = new File(getCacheDir(), "epub/" + epub.getName());
        unzip(epub, dir);
        // container.xml gives the OPF location in the full-path attribute of rootfile, relative to
        // the unzip folder.
        String opfPath = parse(new File(dir, "META-INF/container.xml"), "rootfile", "full-path", null, null);
        File opf = new File(dir, opfPath);
        Map<String, String> items = new HashMap<>();
        List<String> spine = new ArrayList<>();
        // A null tag puts parse in OPF mode: it fills items and spine and returns the title.
        String title = parse(opf, null, null, items, spine);
        for (String idref : spine) {
            // Manifest hrefs are relative to the OPF's folder and may be percent-encoded, e.g.
            // ch%201.html becomes ch 1.html; spine ids absent from the manifest are skipped.
            if (items.containsKey(idref)) chapters.add(new File(opf.getParentFile(), Uri.decode(items.get(idref))));
        }
        if (chapters.isEmpty()) throw new IOException("no chapter in " + epub);
        return title;
    }

    /**
     * container.xml：返回tag的attr属性；opf：填充manifest(id->href)与spine，返回dc:title(解析时去掉了命名空间前缀)
     */
    private String parse(File xml, String tag, String attr, Map<String, String> items, List<String> spine) throws IOException, XmlPullParserException {
        try (InputStream in = new FileInputStream(xml)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String title = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                // Container mode returns at the first matching tag; in OPF mode tag is null, so
                // this never matches.
                if (name.equals(tag)) return parser.getAttributeValue(null, attr);
                if (items == null) continue;
                if (name.equals("item")) items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                else if (name.equals("itemref")) spine.add(parser.getAttributeValue(null, "idref"));
                else if (name.equals("title")) title = parser.nextText();
            }
            // Only container mode can end here without a result, meaning no rootfile was found;
            // OPF mode returns the last title seen.
            if (tag != null) throw new IOException("no " + tag + " in " + xml);
            return title;
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator makes the prefix test match whole folders: with root /c/epub/a/,
        // an entry resolving to /c/epub/ab/x, or anywhere outside via ../, is skipped.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(root)) continue;
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int len; (len = in.read(buffer)) != -1; ) os.write(buffer, 0, len);
                }
            }
        }
    }

    private void showChapter(int index) {
        if (index < 0 || index >= chapters.size()) return;
        current = index;
        // The counter is 1-based, e.g. index 0 of 12 chapters shows 1/12.
        chapterTv.setText((index + 1) + "/" + chapters.size());
        webView.loadUrl(Uri.fromFile(chapters.get(index)).toString());
    }

    private void showMask() {
        // WaterMask picks which callback runs; danmuCallBack is left empty, so only text and image
        // masks reach the page.
        WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
            @Override
            public void danmuCallBack(String danmuText, String marqueeText, boolean danmuflag, boolean marqueeflag) {
            }

            @Override
            public void textCallBack(String text, float alpha) {
                mask(text, "", alpha);
            }

            @Override
            public void imgCallBack(Bitmap bitmap, float alpha) {
                mask("", WaterMask.getInsatance().provideFileUrl(), alpha);
            }
        });
    }

    private void mask(String text, String img, float alpha) {
        // Loading the script first defines zxyMask before the call below uses it.
        webView.loadUrl(JsText.jsMainMask);
        // JSONObject.quote turns each string into a quoted, escaped JS literal; alpha is divided
        // by 100, e.g. 60 becomes 0.6.
        webView.loadUrl("javascript:zxyMask(" + JSONObject.quote(text) + "," + JSONObject.quote(img) + "," + alpha / 100 + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (popwindow != null) popwindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (popwindow != null) popwindow.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        FileEncryptUtils.encryptOption(this, path);
    }
}
