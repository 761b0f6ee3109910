/*
 * A WebView that loads a hosted JavaScript whiteboard and document page at construction and drives
 * it from Java: each command is formatted as a script call and sent through executeJS, with string
 * arguments quoted by jsString. Page events come back two ways: the WebViewClient reports load
 * success or failure, and the doodlesdk JavaScript bridge posts drawing data to the UI thread.
 * Both fan out to registered EventListeners through notifyListener. init must run before
 * createBoard or createDocument, and its opts also supply the aspect ratio that onSizeChanged uses
 * to fit the view. Most drawing, paging and stepping calls do nothing unless setEditable(true)
 * came first.
 */
package com.pelvador.document;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：文档/白板显示界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class DocumentView extends WebView implements IDocument {


    private static final String JSNAME = "doodlesdk";
    private static final String TAG = "DocumentView";

    /**
     * 画板，可高可低
     */
    public static final String DOC_BOARD = "board";
    /**
     * 文档，比例高的
     */
    public static final String DOC_DOCUMENT = "document";

    /**
     * Read at each view's construction and on every retry load, so setHost affects views built
     * afterwards and any later retries.
     */
    private static String HOST ="https://static.vhallyun.com/jssdk/doc-sdk/dist/1.2.2/mobile.html";

    /**
     * 页面加载完毕
     */
    public static final int EVENT_PAGE_LOADED = 1;
    /**
     * 文档加载完毕
     */
    public static final int EVENT_DOC_LOADED = 2;
    /**
     * 涂鸦
     */
    public static final int EVENT_DOODLE = 4;
    /**
     * 加载失败
     */
    public static final int EVENT_LOADED_FAILED = 5;
    /**
     * 涂鸦回退栈
     */
    public static final int EVENT_DOODLE_BACK = 6;


    /**
     * 白板通道背景色
     */
    public static String backgroundColor = "#ffffff";

    private Handler handler;


    private Context mContext;
    /**
     * mWidth and mHeight hold the fitted size in pixels from onSizeChanged; both are 0 until the
     * first positive size arrives.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Aspect ratio source from init's opts; both stay 0 until computeScaling parses a basic width
     * and height.
     */
    private double initWidth = 0;
    private double initHeight = 0;
    private Mode mMode = Mode.DOCUMENT;
    private DrawType mType = DrawType.PATH;  //绘制方式
    private DrawAction mAction = DrawAction.ADD; //操作绘制行为
    private boolean mEditable = false;
    private boolean mCacheable = false;
    /**
     * Set by onPageFinished and never set back to false in this class.
     */
    private boolean mReady = false;
    private WebSettings mSettings;
    /**
     * Reload budget shared by onPageStarted and shouldOverrideUrlLoading and not restored, so HOST
     * is reloaded at most five times over the view's life; after that each off-path load reports
     * EVENT_LOADED_FAILED.
     */
    private int mRetryTimes = 5;
    /**
     * cid and opts start empty rather than null; the create methods rely on the empty opts to
     * detect that init has not run.
     */
    private String cid = "";
    private String docId = "";
    private String opts = "";
    private String type = DOC_DOCUMENT;


    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and notifyListener
     * iterates a snapshot, so a listener may remove itself inside onEvent.
     */
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns the fitted pixel width, not the view's measured width.
     */
    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * 设置主机地址
     *
     * @param host
     */
    public static void setHost(String host) {
        // A null or empty host is ignored, keeping the current value.
        if (!TextUtils.isEmpty(host)) {
            HOST = host;
        }

    }

    /**
     * {@link DocumentView}是否加载完毕并且效果可用
     *
     * @return
     */
    public boolean isReady() {
        return this.mReady;
    }

    /**
     * 是否在缓存区
     *
     * @return
     * @see #setCacheable(boolean)
     */
    public boolean isCacheable() {
        return mCacheable;
    }

    /**
     * 是否可编辑状态
     *
     * @return
     * @see #setEditable(boolean)
     */
    public boolean isEditable() {
        return mEditable;
    }

    public DocumentView(Context context) {
        super(context);
        // Only this constructor forces MATCH_PARENT; the attribute constructors keep the layout
        // params from XML.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initConfig(context);
    }


    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);
    }


    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context);
    }

    /**
     * 初始化配置
     */
    private void initConfig(Context context) {
        handler = new Handler();
        mContext = context;

        mSettings = getSettings();
        // JavaScript must be enabled for both executeJS and the doodlesdk bridge to work.
        mSettings.setJavaScriptEnabled(true);
        mSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load of the page fetch it from the network.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a user tap; this setter exists from API 17 on.
            mSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Exposes a DoodleJS instance to page script as window.doodlesdk.
        addJavascriptInterface(new DoodleJS(), JSNAME);
        setWebViewClient(new MyWebViewClient());
        // Loading starts in the constructor, so calls made before EVENT_PAGE_LOADED may reach a
        // page whose functions are not defined yet.
        loadUrl(HOST);


    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError: ");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling stops the load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 非SDK页面时重新加载，超过重试次数后通知失败
            if (!url.contains("/jssdk/doc-sdk/dist/")) {
                // With the initial budget of 5, the sixth off-path page start reports failure
                // instead of reloading.
                if (mRetryTimes > 0) {
                    view.loadUrl(HOST);
                    mRetryTimes--;
                } else {
                    notifyListener(EVENT_LOADED_FAILED, "加载失败,请重试");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Any finished URL counts, not only the SDK page.
            mReady = true;
            notifyListener(EVENT_PAGE_LOADED, "界面加载完成");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // Navigation outside the SDK path is cancelled by returning true and replaced by a
            // reload of HOST while retries remain.
            if (!url.contains("/jssdk/doc-sdk/dist/")) {
                if (mRetryTimes > 0) {
                    view.loadUrl(HOST);
                    mRetryTimes--;
                } else {
                    notifyListener(EVENT_LOADED_FAILED, "加载失败,请重试");
                }
                return true;
            }
            // SDK-path URLs fall through to the base String overload, which leaves the load to the
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resetting to MATCH_PARENT lets the next onSizeChanged fit the page to the full new size
        // instead of the old fitted size.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(getLayoutParams());
    }

    /**
     * Its methods are called from page script on a WebView background thread, so each one posts to
     * the view's thread before notifying listeners; null or empty data is dropped.
     */
    class DoodleJS {
        @JavascriptInterface
        public void toServer(final String data) {
            if (!TextUtils.isEmpty(data)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // toServer data arrives as EVENT_DOODLE_BACK, while toServerEvent data
                        // arrives as EVENT_DOODLE.
                        notifyListener(EVENT_DOODLE_BACK, data);
                    }
                });
            }
        }

        @JavascriptInterface
        public void toServerEvent(final String data) {
            if (!TextUtils.isEmpty(data)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(EVENT_DOODLE, data);
                    }
                });
            }
        }

    }

    /**
     * 初始化白板/文档
     * <br>
     * opts - 默认参数；
     *
     * @param cid
     * @param opts
     */
    @Override
    public void init(String cid, String opts) {
        this.cid = cid;
        this.opts = opts;
        // The aspect ratio is parsed here, so a later size change fits the view to the new opts.
        computeScaling(opts);
    }

    /**
     * 创建白板
     */
    @Override
    public void createBoard(String token) {
        // cid starts as "" rather than null, so before init it is the empty opts that triggers the
        // exception.
        if (cid == null || TextUtils.isEmpty(opts)) {
            throw new IllegalStateException("please init document first !");
        }

        type = DOC_BOARD;
        // Scripts go out in order: createBoard, then passThrough with the token and the docId from
        // the last createDocument ("" if there was none), then a resize to the current fitted
        // size.
        executeJS(String.format("createBoard(%s,%s)", jsString(cid), jsString(opts)));

        String passThrough = String.format("passThrough(%s,%s)", jsString(token), jsString(docId));
        executeJS(passThrough);

        // Before the first layout mWidth is 0, so setSize skips this call and onSizeChanged sends
        // the resize later.
        setSize(px2dp(mContext, mWidth), px2dp(mContext, mHeight));

    }

    /**
     * 创建文档
     */
    @Override
    public void createDocument(String token, String docId) {
        // docId is stored before the check, so it is kept even when the call throws.
        this.docId = docId;
        if (cid == null || TextUtils.isEmpty(opts)) {
            throw new IllegalStateException("please document init first !");
        }

        type = DOC_DOCUMENT;
        executeJS(String.format("createDocument(%s,%s)", jsString(cid), jsString(opts)));

        String passThrough = String.format("passThrough(%s,%s)", jsString(token), jsString(docId));
        executeJS(passThrough);

        setSize(px2dp(mContext, mWidth), px2dp(mContext, mHeight));

    }


    /**
     * 根据opts提取宽高比
     *
     * @param opts
     */
    private void computeScaling(String opts) {
        try {
            // Malformed JSON or a missing basic object leaves the previous width and height in place.
            JSONObject object = new JSONObject(opts);
            JSONObject basic = object.getJSONObject("basic");
            // optDouble gives NaN for a missing key; for example,
            // {"basic":{"width":16,"height":9}} sets 16 and 9.
            initWidth = basic.optDouble("width");
            initHeight = basic.optDouble("height");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void uploadImage(String imgUrl) {
    }

    /**
     * 设置所有成员的所有文档页信息
     *
     * @param docs -所有文档页信息的json字符串
     */
    @Override
    public void setAllPageData(String docs) {
        String methodName = String.format("setAllPageData(%s)", jsString(docs));
        // docs is quoted as a JS string, so the page receives JSON text rather than a parsed
        // object.
        executeJS(methodName);
    }

    /**
     * 设置是否是回放
     *
     * @param flag
     */
    @Override
    public void setIsVod(boolean flag) {
        // %s prints the boolean as true or false, which are valid JS literals.
        String methodName = String.format("setIsVod(%s)", flag);
        executeJS(methodName);
    }

    /**
     * 回放时的时间
     *
     * @param time
     */
    @Override
    public void vodTime(double time) {
        // Uses Double.toString form; for example, 12.5 gives vodTime(12.5).
        String methodName = String.format("vodTime(%s)", time);
        executeJS(methodName);
    }

    /**
     * 设置回放数据
     *
     * @param vodArrString
     */
    @Override
    public void vodData(String vodArrString) {
        String methodName = String.format("vodData(%s)", jsString(vodArrString));
        executeJS(methodName);
    }

    /**
     * 获取回放所有的cid
     */
    @Override
    public void vodAllCids() {
        executeJS("vodAllCids()");
    }

    /**
     * 回放获取状态
     */
    @Override
    public void vodAllWatchStatus() {
        executeJS("vodAllWatchStatus()");
    }

    /**
     * {@inheritDoc}
     *
     * @param cacheable
     */
    @Override
    @Deprecated
    public void setCacheable(boolean cacheable) {
    }


    /**
     * 设置是否可编辑状态
     *
     * @param editable 取值：<br>
     *                 true：打开编辑开关；<br>
     *                 false：关闭编辑开关；<br>
     */
    @Override
    public void setEditable(boolean editable) {
        // Stored on the Java side first; setAction, setDrawType, setDrawOption, clear,
        // setWhiteboardColor and the slide and step methods return early while it is false.
        this.mEditable = editable;
        String methodName = String.format("editable(%s)", mEditable);
        executeJS(methodName);
    }

    @Override
    public void setSize(int width, int height) {
        // Zero or negative sizes, which px2dp gives before layout, are not sent.
        if (width <= 0 || height <= 0) {
            return;
        }
        String methodName = String.format("resize(%s,%s)", width, height);
        executeJS(methodName);
    }


    /**
     * 设置模式
     *
     * @param mode
     * @see Mode
     */
    @Override
    public void setMode(Mode mode) {
        // Only stored here; setWhiteboardColor checks it for WHITEBOARD.
        this.mMode = mode;
    }

    /**
     * 设置白板背景颜色
     *
     * @param color
     */
    @Override
    public void setWhiteboardColor(int color) {
        // Applies only when editable and in WHITEBOARD mode; otherwise the color is dropped, not
        // stored. The packed color goes to the page as #rrggbb.
        if (!mEditable) {
            return;
        }
        if (mMode != Mode.WHITEBOARD) {
            return;
        }
        // Example: 0xFF336699 masks to 0x336699 and sends setBackgroundColor('#336699'); %06x
        // keeps leading zeros, so 0xFF0000FF gives #0000ff.
        String methodStr = String.format("setBackgroundColor('#%06x')", color & 0xFFFFFF);
        executeJS(methodStr);

    }

    /**
     * 设置操作方式
     *
     * @param action 调用绘制图形的方法：<br>
     *               {@link DrawAction#ADD}：进入绘制状态时，调用confirm进行绘制；<br>
     *               {@link DrawAction#DELETE}：进入删除状态，调用eraser()；<br>
     *               {@link DrawAction#MODIFY}：进入修改状态，调用confirm方法传参-1即可；<br>
     */
    @Override
    public void setAction(DrawAction action) {
        // While not editable the action is not stored either, so a later setDoc replays the
        // earlier one.
        if (!mEditable) {
            return;
        }

        this.mAction = action;
        switch (mAction) {
            case ADD:
                // ADD reselects the current draw type, so the page returns to drawing with it.
                executeJS(String.format("confirm(%s)", mType.getCode()));
                break;
            case MODIFY:
                executeJS("confirm(-1)");
                break;
            case DELETE:
                executeJS("eraser()");
                break;

        }
    }

    /**
     * 设置绘图状态
     *
     * @param type 设置打开的绘图工具：<br>
     *             {@link DrawType#LINE}：直线；<br>
     *             {@link DrawType#OVAL}：椭圆；<br>
     *             {@link DrawType#PEN}：铅笔；<br>
     *             {@link DrawType#RECT}：矩形；<br>
     *             {@link DrawType#PATH}：路径；<br>
     *             {@link DrawType#TEXT}：文字；<br>
     *             {@link DrawType#FREE}：自由绘制。<br>
     */
    @Override
    public void setDrawType(DrawType type) {
        // The same rule applies here: a type set while not editable is lost.
        if (!mEditable) {
            return;
        }
        this.mType = type;
        executeJS(String.format("confirm(%s)", mType.getCode()));
    }

    /**
     * 设置绘制颜色和宽度
     *
     * @param stroke      - 绘制颜色
     * @param strokeWidth - 绘制宽度
     */
    @Override
    public void setDrawOption(String stroke, int strokeWidth) {
        if (!mEditable) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("stroke", stroke);
            object.put("strokeWidth", strokeWidth);
            // The object goes in unquoted as a JS literal, for example
            // onOptionSettingHandler({"stroke":"#ff0000","strokeWidth":3}).
            executeJS(String.format("onOptionSettingHandler(%s)", object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清屏
     */
    @Override
    public void clear() {
        if (!mEditable) {
            return;
        }
        executeJS("clear()");
    }

    /**
     * 涂鸦
     *
     * @param data traceInfo
     */
    @Override
    public void doodle(String data) {
        // Not gated by mEditable, so incoming trace data is applied in read-only mode too.
        executeJS(String.format("setData(%s)", jsString(data)));
    }

    /**
     * 设置文档
     *
     * @param fid    -文档识别id
     * @param cid    -参考：init方法参数
     */
    @Override
    public void setDoc(String fid, String cid) {
        // A null or empty fid is ignored, and listeners are not notified.
        if (TextUtils.isEmpty(fid)) {
            return;
        }

        String methodName = String.format("setDoc(%s,%s)", jsString(fid), jsString(cid));
        executeJS(methodName);
        // Replays the current action and draw type after switching document; both calls return
        // early unless the view is editable.
        setAction(this.mAction);
        setDrawType(this.mType);

        // Listeners get EVENT_DOC_LOADED with cid as soon as the scripts are queued, without
        // waiting for their results.
        notifyListener(EVENT_DOC_LOADED, cid);
    }

    /**
     * 上一页
     */
    @Override
    public void preSlide() {
        if (!mEditable) {
            return;
        }
        executeJS("prevPage()");
    }

    /**
     * 下一页
     */
    @Override
    public void nextSlide() {
        if (!mEditable) {
            return;
        }
        executeJS("nextPage()");
    }

    /**
     * 去某一页
     *
     * @param page - 页码
     */
    @Override
    public void gotoSlide(int page) {
        if (!mEditable) {
            return;
        }
        executeJS("gotoPage(" + page + ")");
    }

    /**
     * 上一步
     */
    @Override
    public void preStep() {
        if (!mEditable) {
            return;
        }
        executeJS("prevStep()");
    }

    /**
     * 下一步
     */
    @Override
    public void nextStep() {
        if (!mEditable) {
            return;
        }
        executeJS("nextStep()");
    }

    /**
     * 跳到某一步
     *
     * @param step -步号
     */
    @Override
    public void gotoStep(int step) {
        if (!mEditable) {
            return;
        }
        executeJS("gotoStep(" + step + ")");
    }

    /**
     * 执行js方法
     *
     * @param script
     */
    private static String jsString(String value) {
        // Produces a JSON string literal, which is also a valid JS string, with quotes and
        // backslashes escaped: a"b becomes "a\"b". null becomes the quoted text "null", not the JS
        // null.
        return JSONObject.quote(String.valueOf(value));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void executeJS(String script) {
        // evaluateJavascript needs API 19 and runs the script asynchronously; the empty callback
        // discards the result.
        String js = "javascript:" + script;
        Log.i(TAG, js);
        evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When the view later takes the size set below, this check returns early, so the fit does
        // not loop.
        if (w == mWidth && h == mHeight) {
            return;
        }


        if (w > 0 && h > 0) {
            // Example with 16:9 from init: a 2000x900 view is wider, so the height stays 900 and
            // the width becomes 1600; a 1000x1000 view is narrower, so the width stays 1000 and
            // the height becomes 562. Before init both values are 0, 0/0 is NaN, neither
            // comparison holds, and the view keeps w and h.
            double ratio = 1.0f * w / h;
            double target_ratio = 1.0 * initWidth / initHeight;
            if (ratio > target_ratio) {
                //wide case 铺满y轴
                mHeight = h;
                mWidth = (int) (mHeight * initWidth / initHeight);
            } else if (ratio < target_ratio) {
                // narrow case 铺满x轴
                mWidth = w;
                mHeight = (int) (mWidth * initHeight / initWidth);
            } else {
                // the same, just scaling
                mWidth = w;
                mHeight = h;
            }
            // The page receives the size in dp, while the layout params below use pixels.
            setSize(px2dp(mContext, mWidth), px2dp(mContext, mHeight));
            // Changes the layout params in a later message instead of inside this size callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getLayoutParams().width = mWidth;
                    getLayoutParams().height = mHeight;
                    setLayoutParams(getLayoutParams());
                }
            });

        }
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 1000 px at density 3.0 gives 333.33 + 0.5, truncated to 333.
        return (int) (pxValue / scale + 0.5f);
    }

    public String getCid() {
        return cid;
    }

    public String getType() {
        return type;
    }

    public String getDocId() {
        return docId;
    }


    public void addListener(EventListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        this.listeners.remove(listener);
    }


    /**
     * Called from WebViewClient callbacks and from posted bridge runnables, so in those cases
     * listeners run on the UI thread.
     */
    public void notifyListener(int event, String message) {
        for (EventListener listener : this.listeners) {
            listener.onEvent(event, message);
        }
    }

    @Override
    public void destroy() {
        // Clearing first means bridge runnables still queued after destroy find no listeners.
        listeners.clear();
        super.destroy();
    }

    public interface EventListener {
        void onEvent(int event, String message);
    }
}
