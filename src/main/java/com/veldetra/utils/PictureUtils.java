/*
 * Lets JavaScript pick images with a selector in single or multiple mode, then uploads each picked
 * path in turn to a server address passed in by JavaScript. execute stores the callback, address
 * and selection limit, checks the camera permission and opens the selector either directly or
 * after the permission result. onActivityResult hands the picked paths to upload, which drives a
 * chain of Handler messages: each upload's outcome is posted back as a message, and that message
 * starts the next upload. The kept callback receives "1" when uploading begins, then either the
 * list of server responses or "0" on the first failure.
 */
package com.veldetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.hnichr.eln.out.R;
import com.yongchun.library.view.ImageSelectorActivity;
import com.yongchun.library.utils.LocalMediaLoader;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class PictureUtils extends CordovaPlugin {

    /**
     * Request codes tell onRequestPermissionResult which selector to reopen once permission is
     * granted; NORMAL_REQUEST_CODE has no case there, so it only asks for permission.
     */
    public static final int PICTURE_REQUEST_CODE = 0x1010;
    public static final int CAMERA_REQUEST_CODE = 0x1000;
    public static final int NORMAL_REQUEST_CODE = 0x1110;

    private static String apkPath = null;
    /**
     * Upload target set by each photo action; static, so it is shared by every instance of the
     * plugin.
     */
    private static String hostUrl;

    private static final String ACTION_PHOTO_SINGAL = "photoSingal";
    private static final String ACTION_PHOTO_MULTIPLE = "photoMultiple";
    private static final String ACTION_CAP = "capture";
    private static final String REQUEST_PERMISSION = "permission";

    /**
     * Passed to the selector as its selection limit; a value of 0 makes judgeNum block the
     * selector.
     */
    private static int MAX_NUM = 3; //默认最大图片选取数量
    private CallbackContext mCallbackContext = null;
    private Activity mContext = null;

    /**
     * Queue of paths still waiting to be uploaded, consumed from the front by message 4 in
     * UploadHandler.
     */
    private ArrayList<String> picList = new ArrayList<>();


    private final Handler jsHander = new UploadHandler();

    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        // Replaced on every call, so progress and results always go to the callback of the most
        // recent JavaScript call.
        mCallbackContext = callbackContext;
        mContext = cordova.getActivity();

        if (ACTION_PHOTO_SINGAL.equals(action)) {
            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);//更新最大选取数

            // When CAMERA is missing, the permission request is sent and nothing opens now;
            // onRequestPermissionResult resumes with gotoSingal using this code once it is granted.
            if (!checkPermission(CAMERA_REQUEST_CODE))
                return true;

            gotoSingal();
            return true;

        } else if (ACTION_PHOTO_MULTIPLE.equals(action)) {

            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);//更新最大选取数

            if (!checkPermission(PICTURE_REQUEST_CODE))
                return true;

            gotoMutil();
            return true;

        } else if (REQUEST_PERMISSION.equals(action)) {
            // The permission outcome is not reported back to JavaScript, and no selector opens
            // afterwards.
            checkPermission(NORMAL_REQUEST_CODE);
            return true;
        } else
            return super.execute(action, args, callbackContext);
    }

    private boolean judgeNum() {
        if (MAX_NUM == 0) {
            ToastUtils.show(cordova.getActivity(), cordova.getActivity().getString(R.string.too_many_pic));
            return false;
        } else
            return true;
    }

    /**
     * 拍照调取
     */
    private void gotoSingal() {

        if (judgeNum()) {

            Intent intent = ImageSelectorActivity.getInitIntent(
                    mContext,//上下文
                    MAX_NUM,//最大选取数量
                    ImageSelectorActivity.MODE_SINGLE,//选择模式
                    true,
                    false,
                    true,
                    LocalMediaLoader.TYPE_IMAGE,
                    false,
                    false);

            // Both selector modes share request code 0x0042, which is the only code
            // onActivityResult turns into an upload.
            cordova.startActivityForResult(PictureUtils.this, intent, 0x0042);
        }

    }

    /**
     * 图片库调取
     */
    private void gotoMutil() {

        if (judgeNum()) {

            Intent intent = ImageSelectorActivity.getInitIntent(
                    mContext,//上下文
                    MAX_NUM,//最大选取数量
                    ImageSelectorActivity.MODE_MULTIPLE,//选择模式
                    true,
                    false,
                    true,
                    LocalMediaLoader.TYPE_IMAGE,
                    false,
                    false);
            cordova.startActivityForResult(PictureUtils.this, intent, 0x0042);
        }
    }

    /**
     * 检查权限
     *
     * @return 权限状态 TRUE 已授权 False 未授权
     */
    private boolean checkPermission(int reqCode) {

        //如果没有权限则申请
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)) {
            cordova.requestPermissions(PictureUtils.this, reqCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        } else
            return true;
    }

    /**
     * 与JS通信
     */

    public void sendMessageToJS(String message) {
        if (this.mCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, message);
            // Keeping the callback lets the same JavaScript callback receive several results: "1"
            // first, then the response list or "0".
            result.setKeepCallback(true);
            this.mCallbackContext.sendPluginResult(result);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the plugin, so the HTTP
     * callbacks' results are processed on that thread rather than on the network thread.
     */
    class UploadHandler extends Handler {

        /**
         * Collects the server responses for one batch; message 3 clears it before the first
         * upload.
         */
        ArrayList<String> resList = new ArrayList<String>();

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0://表示上传异常
                    // The chain stops here because no message 4 follows, so any paths left in
                    // picList are not uploaded.
                    sendMessageToJS("0");
                    break;
                case 1://单张上传成功
                    resList.add((String) msg.obj);
                    // A success immediately triggers the next upload, so uploads run one at a time
                    // and in selection order.
                    sendEmptyMessage(4);
                    break;
                case 2://发送结果至JS
                    // ArrayList.toString gives bracketed, comma-separated text; responses "a" and
                    // "b" arrive as "[a, b]".
                    sendMessageToJS(resList.toString());
                    break;
                case 3://提示JS开启页面转动、

                    sendMessageToJS("1");
                    resList.clear();
                    break;
                case 4: //开始第一个图片上传并删除之

                    try {

                        String pic = picList.remove(0);
                        startUp(pic);

                    } catch (Exception e) {
                        // remove(0) on an empty picList throws, which ends the chain and sends the
                        // results; an empty selection therefore yields "1" and then "[]".
                        sendEmptyMessage(2);
                    }

                    break;
            }

        }


    }

    public void upload(ArrayList<String> paths) {

        picList.clear();
        picList.addAll(paths);

        // Message 3 is queued before message 4, so JavaScript gets "1" and resList is cleared
        // before the first upload starts.
        jsHander.sendEmptyMessage(3); //开启JS加载页面
        jsHander.sendEmptyMessage(4); //开始第一张图片上传流程

    }

    private void startUp(String pic) {

        HashMap<String, String> param = new HashMap<>();
        param.put("file", pic);
        param.put("cutSize", "300,300");

        // The path is sent as the "file" parameter along with a fixed "300,300" cutSize; both
        // callbacks only post messages back to jsHander.
        HttpUtils.getInsatance(cordova.getActivity()).uploadFile(hostUrl, param, MediaType.parse("image/png"), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                Message msg = jsHander.obtainMessage();
                msg.what = 1;
                // The response body is read here as a string and becomes one entry of resList.
                msg.obj = response.body().string();
                jsHander.sendMessage(msg);
            }

            @Override
            public void failedCallback(String message) {
                Message msg = jsHander.obtainMessage();
                msg.what = 0;
                jsHander.sendMessage(msg);
            }
        });


    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection falls through with no upload and no reply to JavaScript.
        switch (resultCode) {

            case Activity.RESULT_OK:

                if (requestCode == 0x0042) {

                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
                    upload(list);

                }

                break;

            case Activity.RESULT_CANCELED:

                break;

        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // CAMERA is the first permission asked for; if it is denied, the selector stays closed.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;

        // NORMAL_REQUEST_CODE matches no case, so granting it opens nothing.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:

                gotoSingal();
                break;
            case PICTURE_REQUEST_CODE:
                gotoMutil();
                break;
        }
    }
}
