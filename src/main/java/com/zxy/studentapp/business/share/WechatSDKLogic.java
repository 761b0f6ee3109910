/*
 * Cordova bridge to the WeChat SDK with three actions: check installation, share text or a
 * webpage, and request login authorization. Each request stores its CallbackContext before
 * sending, and the response is delivered through wxapi.WXEntryActivity, which reads it back via
 * getCurrentCallbackContext. A single process-wide instance holds the API registered with the app
 * id from config.xml. getPreference is also used by QQSDKLogic and WeiboSDKLogic to read their own
 * ids.
 */
package com.zxy.studentapp.business.share;

import android.content.Context;

import com.alritec.commonlib.view.share.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信SDK逻辑：是否安装、分享、登录授权
 * 请求发出后保留callbackContext，微信的返回经wxapi.WXEntryActivity回到这里
 */
public class WechatSDKLogic {
    /**
     * Built once from the first context passed. Later contexts are ignored.
     */
    private static WechatSDKLogic instance;
    private final IWXAPI wxAPI;
    /**
     * Only one request can be pending. A new request replaces this reference.
     */
    private CallbackContext currentCallbackContext;

    private WechatSDKLogic(Context context) {
        // A missing key gives "", and that value is still registered.
        String appId = getPreference(context, Constants.WXAPPID_PROPERTY_KEY);
        wxAPI = WXAPIFactory.createWXAPI(context, appId);
        wxAPI.registerApp(appId);
    }

    public static synchronized WechatSDKLogic getInstance(Context context) {
        if (instance == null) {
            instance = new WechatSDKLogic(context);
        }
        return instance;
    }

    /**
     * 读取config.xml中的preference（各SDK的appid）
     */
    static String getPreference(Context context, String key) {
        // config.xml is parsed again on every call. Nothing is cached.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(context);
        // "" is the default when the key is absent.
        return parser.getPreferences().getString(key, "");
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        switch (action) {
            case "isWXAppInstalled":
                if (wxAPI.isWXAppInstalled()) {
                    callbackContext.success();
                } else {
                    callbackContext.error(Constants.ERROR_WECHAT_NOT_INSTALLED);
                }
                return true;
            case "share":
                share(args, callbackContext);
                return true;
            case "sendAuthRequest":
                SendAuth.Req req = new SendAuth.Req();
                // isNull is true for a missing or JSON null argument. With no arguments, scope is
                // "snsapi_userinfo" and state is "wechat".
                req.scope = args.isNull(0) ? "snsapi_userinfo" : args.optString(0);
                req.state = args.isNull(1) ? "wechat" : args.optString(1);
                sendReq(req, callbackContext);
                return true;
            default:
                return false;
        }
    }

    private void share(CordovaArgs args, CallbackContext callbackContext) {
        // Checked before parsing, so a missing app is reported even when the arguments are
        // invalid.
        if (!wxAPI.isWXAppInstalled()) {
            callbackContext.error(Constants.ERROR_WECHAT_NOT_INSTALLED);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        try {
            JSONObject params = args.getJSONObject(0);
            // Uses the timeline scene when the scene key is absent. A present but non-integer
            // value throws and ends as invalid parameters.
            req.scene = params.has(Constants.KEY_ARG_SCENE) ? params.getInt(Constants.KEY_ARG_SCENE) : Constants.SCENE_TIMELINE;
            req.message = buildMessage(params);
        } catch (JSONException e) {
            callbackContext.error(Constants.ERROR_INVALID_PARAMETERS);
            return;
        }
        sendReq(req, callbackContext);
    }

    /**
     * 文本分享 {text}，或网页分享 {message:{title,description,media:{type,webpageUrl}}}
     */
    private WXMediaMessage buildMessage(JSONObject params) throws JSONException {
        // Text wins whenever the text key is present, even if a message object is also given.
        if (params.has(Constants.KEY_ARG_TEXT)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = params.getString(Constants.KEY_ARG_TEXT);
            WXMediaMessage msg = new WXMediaMessage(textObject);
            // The description repeats the text.
            msg.description = textObject.text;
            return msg;
        }
        JSONObject message = params.getJSONObject(Constants.KEY_ARG_MESSAGE);
        JSONObject media = message.getJSONObject(Constants.KEY_ARG_MESSAGE_MEDIA);
        // A missing type counts as a webpage. Any other type is rejected.
        int type = media.optInt(Constants.KEY_ARG_MESSAGE_MEDIA_TYPE, Constants.TYPE_WECHAT_SHARING_WEBPAGE);
        if (type != Constants.TYPE_WECHAT_SHARING_WEBPAGE) {
            throw new JSONException("unsupported media type " + type);
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        // The URL is required. Its absence throws JSONException.
        webpageObject.webpageUrl = media.getString(Constants.KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL);
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // optString gives "" for a missing title or description.
        msg.title = message.optString(Constants.KEY_ARG_MESSAGE_TITLE);
        msg.description = message.optString(Constants.KEY_ARG_MESSAGE_DESCRIPTION);
        return msg;
    }

    private void sendReq(BaseReq req, CallbackContext callbackContext) {
        // The current time in milliseconds, as a decimal string, tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Set before sending, so the stored context is available when WeChat's response arrives.
        currentCallbackContext = callbackContext;
        // A false return means WeChat did not accept the request, so the caller gets an error at
        // once.
        if (!wxAPI.sendReq(req)) {
            callbackContext.error(Constants.ERROR_SEND_REQUEST_FAILED);
        }
    }
}
