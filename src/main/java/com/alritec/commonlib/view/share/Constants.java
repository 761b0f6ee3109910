/*
 * Holds string keys, error texts and scene and type codes for the sharing flow, plus mutable
 * static state that packageShareInfo fills in. packageShareInfo wraps each per-target share
 * JSONObject in a one-element JSONArray and stores these arrays and the score object in static
 * fields. It then sets needShare according to whether any of its five inputs is non-null. These
 * statics are shared across the whole process, so each call replaces what an earlier call stored,
 * and readers see the latest values.
 */
package com.alritec.commonlib.view.share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    public static final String WEIBO_EXCEPTION = "weibo exception";
    public static final String CANCEL_BY_USER = "cancel by user";
    public static final String ONLY_GET_CODE = "only get code";
    public static final String EXTERNAL_STORAGE_IMAGE_PREFIX =
            "external://";

    //微信相关
    public static final String WXAPPID_PROPERTY_KEY="wechatappid";

    /**
     * Keys for reading fields from the share JSON; some values repeat, e.g. KEY_ARG_TEXT and
     * KEY_ARG_MESSAGE_MEDIA_TEXT are both "text".
     */
    public static final String KEY_ARG_MESSAGE =
            "message";
    public static final String KEY_ARG_MESSAGE_TITLE =
            "title";
    public static final String KEY_ARG_MESSAGE_THUMB =
            "thumb";
    public static final String KEY_ARG_MESSAGE_MEDIA =
            "media";
    public static final String KEY_ARG_MESSAGE_DESCRIPTION =
            "description";
    public static final String KEY_ARG_MESSAGE_MEDIA_EXTINFO =
            "extInfo";
    public static final String KEY_ARG_MESSAGE_MEDIA_URL =
            "url";
    public static final String KEY_ARG_TEXT = "text";


    public static final String KEY_ARG_SCENE = "scene";
    public static final String KEY_ARG_MESSAGE_MEDIA_TEXT = "text";
    public static final String KEY_ARG_MESSAGE_MEDIA_TYPE = "type";
    public static final String KEY_ARG_MESSAGE_MEDIA_EMOTION = "emotion";
    public static final String KEY_ARG_MESSAGE_MEDIA_IMAGE = "image";
    public static final String KEY_ARG_MESSAGE_MEDIA_FILE = "file";
    public static final String KEY_ARG_MESSAGE_MEDIA_MUSICURL = "musicUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_MUSICDATAURL = "musicDataUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_VIDEOURL = "videoUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL = "webpageUrl";

    public static final int MAX_THUMBNAIL_SIZE = 320;
    public static final String SHARE_FAIL = "sharefail";
    public static final String DEFAULT_URL = "https://api.weibo.com/oauth2/default.html";

    public static final String WEBIO_APP_ID="weibo_app_id";
    public static final String QQ_APP_ID="qq_app_id";
    public static final String TAG = "ShareLogic";
    //微信分享场景
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_FAVORITE = 2;

    public static final int TYPE_WECHAT_SHARING_APP = 1;
    public static final int TYPE_WECHAT_SHARING_EMOTION = 2;
    public static final int TYPE_WECHAT_SHARING_FILE = 3;
    public static final int TYPE_WECHAT_SHARING_IMAGE = 4;
    public static final int TYPE_WECHAT_SHARING_MUSIC = 5;
    public static final int TYPE_WECHAT_SHARING_VIDEO = 6;
    public static final int TYPE_WECHAT_SHARING_WEBPAGE = 7;
    public static final int TYPE_WECHAT_SHARING_TEXT = 8;

    //scope
    public static final String SCOPE ="email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * Four consecutive codes, 17 to 20, kept apart from the scene and type values above.
     */
    public static  final int WECHAT_CODE=17;
    public static  final int WECHAT_FRIENDS_CODE=18;
    public static  final int QQ_ZONE_CODE=19;
    public static  final int WEIBO_CODE=20;

    public static final String QQFAVORITES_CANCEL ="QQ Favorites is cancelled";
    public static final String QZONE_SHARE_CANCEL ="QZone share is cancelled";
    public static final String QQ_CANCEL_BY_USER = "cancelled by user";
    public static final String QQ_RESPONSE_ERROR="QQ response is error";
    public static final String QQ_Client_NOT_INSYALLED_ERROR="QQ client is not installed";
    public static final String QQ_PARAM_ERROR="param incorrect";
    public static final String WEIBO_CLIENT_NOT_INSTALLED="weibo client is not installed";
    public static final String PARAM_ERROR="param error";


    /**
     * Assigned in this class only by packageShareInfo; each stays null until that method first
     * runs.
     */
    public static JSONArray qqzoneArgs=null;
    public static JSONArray wechatArgs=null;
    public static JSONArray weiboArgs=null;
    public static JSONArray collectArgs=null;
    public static JSONObject scoreArgs=null;
    /**
     * Starts true, so before packageShareInfo runs, sharing counts as needed.
     */
    public static boolean needShare=true;


    /**
     * User-facing error texts in Chinese, unlike the English messages above.
     */
    public static final String ERROR_WECHAT_NOT_INSTALLED = "未安装微信";
    public static final String ERROR_WECHAT_RESPONSE_UNSUPPORT = "微信不支持";
    public static final String ERROR_WECHAT_RESPONSE_UNKNOWN = "未知错误";
    public static final String ERROR_INVALID_PARAMETERS = "参数格式错误";
    public static final String ERROR_WECHAT_RESPONSE_COMMON = "普通错误";
    public static final String ERROR_WECHAT_RESPONSE_SENT_FAILED = "发送失败";
    public static final String ERROR_WECHAT_RESPONSE_AUTH_DENIED = "授权失败";
    public static final String ERROR_WECHAT_RESPONSE_USER_CANCEL = "用户点击取消并返回";
    public static final String ERROR_SEND_REQUEST_FAILED = "发送请求失败";


    /**
     * Any argument may be null; each array is still built, with index 0 holding whatever was
     * passed in.
     */
    public static void packageShareInfo(JSONObject wechatJson, JSONObject qqzoneJson, JSONObject weiboJson,JSONObject collect,JSONObject score) {
        try {
            //微信
            JSONArray wechatArray = new JSONArray();
            // Putting at index 0 of a new array sets its only element.
            wechatArray.put(0, wechatJson);
            wechatArgs=wechatArray;

            //qq空间
            JSONArray qqzoneArray = new JSONArray();
            qqzoneArray.put(0, qqzoneJson);
            qqzoneArgs=qqzoneArray;

            //微博
            JSONArray weiboArray = new JSONArray();
            weiboArray.put(0, weiboJson);
            weiboArgs=weiboArray;
            //收藏
            JSONArray collectArray = new JSONArray();
            collectArray.put(0, collect);
            collectArgs=collectArray;

            // The score object is stored as it is, without an array around it.
            scoreArgs=score;
            // needShare is false only when all five inputs are null; a single non-null input, even
            // just score, keeps it true.
            if(wechatJson==null&&weiboJson==null&&qqzoneJson==null&&collect==null&&score==null){
                //都没有需要分享的对象 就不需要展示分享了
                needShare=false;
            }else{
                needShare=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException, arrays stored before the failure stay assigned while needShare
            // turns false.
            needShare=false;
        }
    }

}
