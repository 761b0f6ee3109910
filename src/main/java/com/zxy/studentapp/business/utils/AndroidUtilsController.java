/*
 * Runs the device-side actions a Cordova plugin forwards from the web page: network and storage
 * queries, screen, orientation and status bar control, theme colours, language, token and
 * watermark settings, and launches of the scanner, epub, PDF, local HTML and web view screens.
 * Screen launches go through startActivityForResult with a fixed request code per screen. Each
 * launcher stores its CallbackContext in a field, and onActivityResult picks the field by request
 * code and replies to the page. Replies go either to a specific callback through
 * sendMessageToJSBySelfCallback or to the plugin's default channel through sendMsgToJS. Many
 * settings land in static GlobalConstants fields that other code reads.
 */
package com.zxy.studentapp.business.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.yeying.kit.YeYingManager;
import com.veldetra.utils.AndUtilPlugin;
import com.google.gson.Gson;
import com.yongchun.library.utils.FileUtils;
import com.zbar.lib.CaptureActivity;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.StringUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.AssetsUtils;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.alritec.commonlib.view.share.Constants;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.video.views.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class AndroidUtilsController {

    private CordovaInterface cordovaInterface;

    private final AndUtilPlugin plugin;

    /**
     * Set by scanner from the plugin's current callback and read when request 0x1110 returns. A
     * second scan launched before the first returns replaces it.
     */
    private CallbackContext scannerCb;
    /**
     * Set by docTurnTo and answered with "0" when request 0x1111 returns.
     */
    private CallbackContext offEpubCB;
    /**
     * Set by pdfTurnTo only after the launch succeeds, and answered with "0" for request 0x1112.
     */
    private CallbackContext offPdfCB;
    /**
     * Set by openLocalHtml and answered with "0" for request 0x1113.
     */
    private CallbackContext offHtmlCB;
    private Gson mGson=new Gson();

    /**
     * Set by webUrl and answered for request 0x0090 with the returned URL, or with an empty string
     * when no intent comes back.
     */
    private CallbackContext webUrlCB;

    /**
     * Static handle to the plugin, set whenever an epub, PDF, local HTML or web view screen is
     * launched, and cleared in onDestroy.
     */
    public static AndUtilPlugin andUtilPlugin;

    public AndroidUtilsController(CordovaInterface cordovaInterface,AndUtilPlugin plugin) {
        this.cordovaInterface = cordovaInterface;
        this.plugin = plugin;

        /*
        * 初始化蒙版
        * */
        ZXYThreadPools.getInstance().submit(() -> {
            JsText.jsMainMask="javascript:".concat(AssetsUtils.getString("epubMask.js",cordovaInterface.getActivity()));
            JsText.jsExecel="javascript:".concat(AssetsUtils.getString("epubMask.js",cordovaInterface.getActivity()));
        });
    }
    /*
     * 判断网络链接情况；
     * */
    public void netinfo(CordovaArgs cordovaArgs) {
        // Sends the boolean as the text "true" or "false". getNetWorkState reports the same fact
        // as "0" or "1".
        String msg = NetUtils.isConnected(cordovaInterface.getActivity()) + "";
        sendMsgToJS(msg);
    }

    public void videoDisplay(CordovaArgs cordovaArgs) {
        // The view lookup runs on the UI thread. The call does nothing when the current layout has
        // no video_ijk view.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean isShow = cordovaArgs.optBoolean(0);
            VideoView videoView = cordovaInterface.getActivity().findViewById(R.id.video_ijk);
            if (videoView != null) {
                videoView.videoDisplay(isShow);
            }
        });
    }

    public void pelvadorBusiness(CordovaArgs cordovaArgs) throws JSONException {
        // Returns without any reply if either the audio or the camera permission check fails.
        if (!PhoneUtils.checkAudioPermission(cordovaInterface.getActivity())) return;
        if (!PhoneUtils.checkCameraPermission(cordovaInterface.getActivity())) return;
        String msg=cordovaArgs.optString(0);
        if (msg==null) return;
        JSONObject jsonObject=new JSONObject(msg);
        // shareInfo is itself a JSON string holding an array. Its first five entries are passed
        // on, and optJSONObject gives null for missing or non-object slots.
        JSONArray jsonArray = new JSONArray(jsonObject.optString("shareInfo"));
        Constants.packageShareInfo(
                jsonArray.optJSONObject(0),
                jsonArray.optJSONObject(1),
                jsonArray.optJSONObject(2),
                jsonArray.optJSONObject(3),
                jsonArray.optJSONObject(4));
        boolean needMobilePublish=jsonObject.optBoolean("needMobilePublish");//是推流or观看
        int status=jsonObject.optInt("status");//直播状态
        // The checks run in order, so the first match wins. A status of 0, 1 or 2 with
        // needMobilePublish true starts pushing; status 3 starts playback; status 2 without
        // publishing, or any status of 4 and up, starts watching. A status of 0 or 1 without
        // publishing matches nothing, and nothing is launched.
        if (status<3&&needMobilePublish){
            PelvadorMiddleLauncher.getInstance().startAppPush(plugin.cordova.getActivity(),msg);
        }else if (status==3){
            PelvadorMiddleLauncher.getInstance().startWatchPlayBack(plugin.cordova.getActivity(),msg);
        }else if (status>1){
            PelvadorMiddleLauncher.getInstance().startPcWatch(plugin.cordova.getActivity(),msg);
        }
    }


    public void setLanguage(CordovaArgs cordovaArgs) {
        String msg = cordovaArgs.optString(0);
        // Below API 17 the method returns at once, because Configuration.setLocale is not
        // available there.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Resources resources = cordovaInterface.getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only "zh" and "en" change the locale. Any other code still reaches updateConfiguration
        // with the locale unchanged.
        switch (msg) {
            case "zh":
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                break;
            case "en":
                configuration.setLocale(Locale.ENGLISH);
                break;
        }
        resources.updateConfiguration(configuration, dm);
    }

    /*
     * 色值转换
     * */
    public void transColor(CordovaArgs cordovaArgs) {
        try {
            // The argument is a JSON string with four hex colours. Each may carry a leading '#',
            // which is stripped before conversion.
            JSONObject jsonObject = new JSONObject(cordovaArgs.getString(0));
            String main = jsonObject.getString("themeColor");
            String back = jsonObject.getString("navBg");
            String img = jsonObject.getString("navIcon");
            String text = jsonObject.getString("navFont");
            int mainColor = StringUtils.colorNumTrans(main.replace("#", ""));
            int backColor = StringUtils.colorNumTrans(back.replace("#", ""));
            int imgColor = StringUtils.colorNumTrans(img.replace("#", ""));
            int textColor = StringUtils.colorNumTrans(text.replace("#", ""));
            // All four values are parsed before any global is written, so a missing key leaves no
            // partial update. Both scanner colours take the theme colour.
            GlobalConstants.DEFAULT_IMG_COLOR = imgColor;
            GlobalConstants.DEFAULT_TEXT_COLOR = textColor;
            GlobalConstants.DEFAULT_BG_COLOR = backColor;
            GlobalConstants.DEFAULT_SCANNER_COLOR = mainColor;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = mainColor;
        } catch (JSONException e) {
            // If any key is missing or the argument is not valid JSON, every colour falls back to
            // these fixed ARGB defaults.
            GlobalConstants.DEFAULT_IMG_COLOR = 0xff000000;
            GlobalConstants.DEFAULT_TEXT_COLOR = 0xff000000;
            GlobalConstants.DEFAULT_BG_COLOR = 0xffffffff;
            GlobalConstants.DEFAULT_SCANNER_COLOR = 0xff43d2ad;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
            e.printStackTrace();
        }
    }

    /*
     * 屏幕方向控制
     * */
    @SuppressLint("SourceLockedOrientationActivity")
    public void orientation(CordovaArgs cordovaArgs){
        try {
            // Both arguments are read before posting to the UI thread, so a bad argument is caught
            // here and the orientation stays as it was.
            boolean isFull = cordovaArgs.getBoolean(0);
            int type = cordovaArgs.getInt(1);
            cordovaInterface.getActivity().runOnUiThread(() -> {
                if (isFull) {
                    // With isFull true, only type 1 (landscape) and type 2 (reverse landscape)
                    // change anything; any other type leaves the orientation as it is.
                    if (type == 1) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (type == 2) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else {
                    cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //全屏切换
    public void fullScreen(CordovaArgs cordovaArgs){
        cordovaInterface.getActivity().runOnUiThread(() -> {
            try {
                boolean isFull = cordovaArgs.getBoolean(0);
                if (isFull) {
                    WindowManagerUtils.fullScreen(cordovaInterface.getActivity());
                } else {
                    WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // If the flag cannot be read, the screen falls back to the non-full-screen layout.
                WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
            }
        });
    }

    //当前屏幕方向获取
    public void judgeOrientation(CordovaArgs cordovaArgs,CallbackContext callbackContext) {
        int orientation = cordovaInterface.getActivity().getResources().getConfiguration().orientation;
        // Replies "1" for landscape and "0" for any other orientation, including undefined.
        String msg = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "1" : "0";
        plugin.sendMessageToJSBySelfCallback(msg, callbackContext);
        // In portrait the content view's height is also reset to normal. This runs after the
        // reply, so it does not delay the answer to the page.
        if (Configuration.ORIENTATION_PORTRAIT == cordovaInterface.getActivity().getResources().getConfiguration().orientation) ResizeContentViewListener.getInstance(plugin.cordova.getActivity()).normalHeight();
    }

    /*
     * 底层保存页面元素
     * */
    public void savePhotoToDICM(CordovaArgs cordovaArgs) {
        String photoUrl = cordovaArgs.optString(0);
        if (photoUrl!=null){
            String realUrl = photoUrl.replace("file://", "");
            File file=new File(realUrl);
            if (!file.exists()){
                ToastUtils.showInMainLooper(cordovaInterface.getActivity().getString(R.string.save_photo_empty),cordovaInterface.getActivity());
                return;
            }
            String fileName = FileUtils.createCameraFile(cordovaInterface.getActivity()).getAbsolutePath();
            // Keeps the generated camera file name but uses the source's extension. For a camera
            // file ".../IMG_1.jpg" and a source "/x/a.png", the copy goes to ".../IMG_1.png".
            String realName=fileName.substring(0,fileName.lastIndexOf("."))+realUrl.substring(realUrl.lastIndexOf("."));
            FileUtils.copyFileUsingFileChannels(new File(realUrl),new File(realName));
            Uri uri = Uri.fromFile(new File(realName));
            // The media scanner broadcast lets the copied image appear in the gallery.
            cordovaInterface.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtils.showInMainLooper(cordovaInterface.getActivity().getString(R.string.save_photo_suc),cordovaInterface.getActivity());
        }
    }

    public void resize(CordovaArgs cordovaArgs) {
        //界面变大变小适配
    }

    public void statusBarShowsHide(CordovaArgs cordovaArgs) {
        cordovaInterface.getActivity().runOnUiThread(()-> {
            // Only the value 1 means hide; 0, a missing argument or any other number makes the
            // status bar immersive.
            boolean isHide = cordovaArgs.optInt(0) == 1;
            if (!isHide) {
                PhoneUtils.immersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), true, "#ffffff");
            } else {
                PhoneUtils.disImmersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), false, "#ffffff");
            }
            //沉浸式调整
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).statusHeightAdjust(!isHide);
        });
    }

    public void scanner(CordovaArgs cordovaArgs) {
        Intent intent=new Intent(cordovaInterface.getActivity(), CaptureActivity.class);
        // CLEAR_TOP brings an existing scanner activity back to the top instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scan result arrives later in onActivityResult, so the callback that was current at
        // launch is kept for the reply.
        scannerCb = plugin.currentCallbackContext;
        cordovaInterface.startActivityForResult(plugin,intent, 0x1110);
    }

    /*
     * 当前SD卡大小;
     * */
    public void sdSize(CordovaArgs cordovaArgs){
        // Values are gathered into a map and sent as one JSON object with the keys sdUsefulSize,
        // sdUsedSize and downloadSize.
        Map<String,Object> map=new HashMap<>();
        map.put("sdUsefulSize",PhoneUtils.getSDUsefulSize(cordovaInterface.getActivity()));
        map.put("sdUsedSize",PhoneUtils.getSDUsedSize(cordovaInterface.getActivity()));
        map.put("downloadSize",PhoneUtils.getDownloadFileSize(cordovaInterface.getActivity()));
        sendMsgToJS(new Gson().toJson(map));
    }

    public void startYeying(CordovaArgs cordovaArgs) {
        YeYingManager yeYingManager = YeYingManager.sharedYYSDK();
        yeYingManager.initWithToken("YOUR_YEYING_TOKEN", ".baidu.com");
        yeYingManager.configTitleBar(null, null, R.drawable.scanner_icon_back);
        try {
            // A failure to open the support page is shown to the user in a dialog with the
            // exception message; nothing is sent back to the page.
            yeYingManager.show(cordovaInterface.getActivity(), "online");
        } catch (Exception e) {
            new AlertDialog.Builder(cordovaInterface.getActivity()).setTitle("调起夜莺客服页面失败").setMessage(e.getMessage()).show();
        }
    }

    public void setToken(CordovaArgs cordovaArgs){
        GlobalConstants.token=cordovaArgs.optString(0);
        GlobalConstants.h5Version=cordovaArgs.optString(1);
        // Keeps only the text after the first '='. For "token=abc" the index is 5, leaving "abc";
        // with no '=', the index is -1 and the whole string is kept.
        int index=GlobalConstants.token.indexOf("=");
        GlobalConstants.token= GlobalConstants.token.substring(index+1,GlobalConstants.token.length());
    }

    public void setBackendUrl(CordovaArgs cordovaArgs){
        String backendUrl=cordovaArgs.optString(0);
        GlobalConstants.backendUrl=backendUrl;
        // The stored backend URL is set first, so the upload of download info that follows can use
        // it.
        FileEncryptUtils.uploadDownloadInfo(cordovaInterface.getActivity(),new UploadDownloadInfoDao(cordovaInterface.getActivity()));
    }

    public void setWaterMask(CordovaArgs cordovaArgs){
        WaterMask.getInsatance().init(cordovaArgs.optString(0),cordovaArgs.optString(1),cordovaInterface.getActivity());
        // The two values are applied to the live watermark and also saved through
        // WaterMaskCacheDao.
        new WaterMaskCacheDao().save(cordovaArgs.optString(0),cordovaArgs.optString(1));
    }
    public void setWaterMaskPath(CordovaArgs cordovaArgs){
        WaterMask.getInsatance().setCurPath(cordovaArgs.optString(0));
    }

    public void popWindow(CordovaArgs cordovaArgs,CallbackContext callbackContext) {
        String title = cordovaArgs.optString(0);
        String confirm = cordovaArgs.optString(1);
        String cancel = cordovaArgs.optString(2);
        // The array order is title, cancel, confirm, while the arguments arrive as title, confirm,
        // cancel.
        String[] msg = {title, cancel, confirm};
        cordovaInterface.getActivity().runOnUiThread(() ->
                new BaseCenterTipPop(cordovaInterface.getActivity(), msg, action -> plugin.sendMessageToJSBySelfCallback(action, callbackContext)));
    }

    //状态栏文字颜色
    public void statusbartext(CordovaArgs cordovaArgs) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean isDark = cordovaArgs.optBoolean(0);
            PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), isDark, "#ffffff");
        });
    }

    //输入法状态适配
    public void inputState(CordovaArgs cordovaArgs) {
        String messageInput = cordovaArgs.optString(0);
        WindowManagerUtils.inputResize(cordovaInterface.getActivity(),messageInput);
    }

    public void getNetWorkState(CordovaArgs cordovaArgs) {
        if (NetUtils.isConnected(cordovaInterface.getActivity())) {
            // Replies "0" when connected and "1" when not, the reverse sense of a true/false flag.
            sendMsgToJS("0");//连网
        } else
            sendMsgToJS("1");//没联网
    }

    //防录屏
    public void enablePrevent(CordovaArgs cordovaArgs) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            if (cordovaArgs.optBoolean(0)) {
                // FLAG_SECURE keeps the window out of screenshots and non-secure displays;
                // clearing it allows capture again. Both are done on the UI thread because window
                // flags belong to it.
                cordovaInterface.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                cordovaInterface.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /*
     * epub类型
     * */
    public void docTurnTo(CordovaArgs cordovaArgs,CallbackContext callbackContext){
        // The share settings are taken from arguments 1 to 5, after the epub path.
        String epubPath = cordovaArgs.optString(0);
        //分享参数
        Constants.packageShareInfo(
                cordovaArgs.optJSONObject(1),
                cordovaArgs.optJSONObject(2),
                cordovaArgs.optJSONObject(3),
                cordovaArgs.optJSONObject(4),
                cordovaArgs.optJSONObject(5));
        Intent intent=new Intent(cordovaInterface.getActivity(), EpubMainActivity.class);
        intent.putExtra("path",epubPath);
        // The reply for this launch is sent when request 0x1111 comes back.
        cordovaInterface.startActivityForResult(plugin,intent, 0x1111);
        andUtilPlugin=plugin;
        offEpubCB=callbackContext;
    }

    /*pdf*/
    public void pdfTurnTo(CordovaArgs cordovaArgs,CallbackContext callbackContext) {
        try {
            //分享参数
            Constants.packageShareInfo(
                    cordovaArgs.optJSONObject(2),
                    cordovaArgs.optJSONObject(3),
                    cordovaArgs.optJSONObject(4),
                    cordovaArgs.optJSONObject(5),
                    cordovaArgs.optJSONObject(6));
            // The share settings sit at arguments 2 to 6, after the address and title. Any
            // exception skips the launch, so no callback is stored and nothing is sent back to the
            // page.
            String pdfAddress = cordovaArgs.getString(0);
            String title = cordovaArgs.getString(1);
            Intent intent = new Intent(cordovaInterface.getActivity(), SimplePDFActivity.class);
            // The viewer opens a local file named from the URL's last part inside the download
            // directory, not the remote address.
            String realPath=PhoneUtils.getDownloadPath(cordovaInterface.getActivity())+ File.separator+ StringUtils.getUrlName(pdfAddress);
            intent.putExtra("path",realPath);
            intent.putExtra("title", title);
            cordovaInterface.startActivityForResult(plugin, intent, 0x1112);
            andUtilPlugin = plugin;
            offPdfCB = callbackContext;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * 以webView方式打开本地html页面。
     * */
    public void openLocalHtml(CordovaArgs cordovaArgs,CallbackContext callbackContext){
        String address=cordovaArgs.optString(0);
        // The screen title comes from a string resource, unlike the web view methods, which take
        // the title from the arguments.
        String title=plugin.cordova.getActivity().getString(R.string.local_html_title);
        Intent intent=new Intent(cordovaInterface.getActivity(),LocalWebViewActivity.class);
        intent.putExtra("webUrl",address);
        intent.putExtra("webTitle",title);
        cordovaInterface.startActivityForResult(plugin, intent, 0x1113);
        andUtilPlugin = plugin;
        offHtmlCB = callbackContext;
    }

    public void openChromeWebView(CordovaArgs cordovaArgs,CallbackContext callbackContext){
        String address=cordovaArgs.optString(0);
        String title=cordovaArgs.optString(1);
        Intent intent=new Intent(cordovaInterface.getActivity(),ChromeWebViewActivity.class);
        intent.putExtra("webUrl",address);
        intent.putExtra("webTitle",title);
        // No callback is stored for request 0x1114, and onActivityResult has no case for it, so
        // its return goes unanswered.
        cordovaInterface.startActivityForResult(plugin, intent, 0x1114);
    }

    //下载新版本，调用系统浏览器
    public void versionDownload(CordovaArgs cordovaArgs){
        String versionUrl=cordovaArgs.optString(0);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(versionUrl));
        // The chooser opens only when at least one activity can handle an http link. Otherwise the
        // call does nothing.
        ActivityInfo activityInfo = getDefaultWebViewInfo();
        if (activityInfo!=null){
            cordovaInterface.getActivity().startActivity(Intent.createChooser(intent,"请选择浏览器"));
        }
    }
    /*
     * APK下载
     * */
    public void apkDownloader(CordovaArgs cordovaArgs){
        String msg=cordovaArgs.optString(0);
        // The app icon is passed on as the large icon for the downloader.
        Bitmap largeIcon = BitmapFactory.decodeResource(cordovaInterface.getActivity().getResources(), R.mipmap.icon);
        ApkDownloader.getInstance().judgeNetType(cordovaInterface.getActivity(),msg,largeIcon);
    }
    /*
     * 主动调用关闭pdf or epub;
     * */
    public void closeActivity(CordovaArgs cordovaArgs){
        ZXYApplication myApplication= (ZXYApplication) cordovaInterface.getActivity().getApplication();
        // Only the PDF or epub viewer is finished; any other current activity is left alone.
        if (myApplication.getCurrentActivity() instanceof SimplePDFActivity||myApplication.getCurrentActivity() instanceof EpubMainActivity){
            myApplication.getCurrentActivity().finish();
        }
    }
    /*
    * 获取状态栏的高度
    * */
    public void getStatusHeight(CordovaArgs cordovaArgs,CallbackContext callbackContext){
        int statusBarHeight = PhoneUtils.getStatusBarHeight(cordovaInterface.getActivity());
        int top = DisplayUtils.px2dip(cordovaInterface.getActivity(), statusBarHeight);
        // Replies only for a positive height in dp. A zero result sends nothing to this callback.
        if (top>0){
            plugin.sendMessageToJSBySelfCallback(String.valueOf(top),callbackContext);
        }
    }
    /*
     * web
     * */
    public void webUrl(CordovaArgs cordovaArgs,CallbackContext callbackContext) {
        webUrlCB = callbackContext;
        String address=cordovaArgs.optString(0);
        String title=cordovaArgs.optString(1);
        Intent intent=new Intent(cordovaInterface.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl",address);
        intent.putExtra("webTitle",title);
        cordovaInterface.startActivityForResult(plugin, intent, 0x0090);
        andUtilPlugin=plugin;
    }

    /*
     * 打开的方式可能是：chrome or 系统的内核
     * */
    public ActivityInfo getDefaultWebViewInfo() {
        // Finds activities that accept a browsable http VIEW intent and returns the first in the
        // order the package manager gives, or null when there are none.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        PackageManager pm = cordovaInterface.getActivity().getPackageManager();
        // 得到系统中所有的浏览器，取第一个
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return list.get(0).activityInfo;
        }
        return null;
    }

    /*
    * 判断前后台：1，后台；0：前台
    *
    * */
    public void getCurrentRunningForeground(CordovaArgs cordovaArgs){
        // Runs on a new thread and waits two seconds before checking, so a change of foreground
        // state right after the call can settle first.
        new Thread(()->{
            try{
                Thread.sleep(2000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            ActivityManager am = (ActivityManager) cordovaInterface.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Replies "0" as soon as a foreground process with this app's process name is
                // found; after the loop it replies "1".
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(cordovaInterface.getActivity().getApplicationInfo().processName)){
                    sendMsgToJS("0");
                    return;
                }
            }
            sendMsgToJS("1");
        }).start();
    }
    /*
     * 单纯的权限获取，不挂载任何监听，只回调结果。
     * */
    public boolean permission(CordovaArgs cordovaArgs){
        // Calls success on the current callback only when the check passes. Otherwise no reply is
        // sent here, and the method returns true in both cases.
        if (PhoneUtils.checkPermission(cordovaInterface.getActivity(),0)){
            plugin.currentCallbackContext.success();
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each case answers the callback stored by the method that used the same request code.
        // Codes without a case, including 0x1114, are ignored.
        switch (requestCode){
            case 0x1110:
                // A scan that returns no intent or no extras gets no reply. Otherwise the text and
                // the result code go back together as JSON.
                if (intent != null && intent.getExtras() != null) {
                    String result = intent.getExtras().getString("result");
                    Map<String,String> map=new HashMap<>();
                    map.put("text",result);
                    map.put("code",""+resultCode);
                    String msg = mGson.toJson(map);
                    plugin.sendMessageToJSBySelfCallback(msg, scannerCb);
                }
                break;
            case 0x1111:
                //关闭epub回调
                plugin.sendMessageToJSBySelfCallback("0", offEpubCB);
                break;
            case 0x1112:
                //关闭pdf回调
                plugin.sendMessageToJSBySelfCallback("0", offPdfCB);
                break;
            case 0x1113:
                //关闭打开的html回调
                plugin.sendMessageToJSBySelfCallback("0", offHtmlCB);
                break;
            case 0x0090:
                if (intent != null) {
                    String url = intent.getStringExtra("special_url");
                    plugin.sendMessageToJSBySelfCallback(url, webUrlCB);
                } else plugin.sendMessageToJSBySelfCallback("", webUrlCB);
                break;
            default:break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only a change to portrait is reported, as "por"; a change to landscape sends nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMsgToJS("por");
        }
    }

    /**
     * Goes through the plugin's default channel, unlike sendMessageToJSBySelfCallback, which
     * replies to one given callback.
     */
    public void sendMsgToJS(String str) {
        plugin.sendMessageToJS(str);
    }

    /**
     * Clears only the static plugin handle; the stored callbacks stay in their fields.
     */
    public void onDestroy() {
        andUtilPlugin = null;
    }

}
