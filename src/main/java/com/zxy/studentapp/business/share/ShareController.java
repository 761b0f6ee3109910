/*
 * Turns share-panel actions into calls to the WeChat, Weibo and QQ SDK logic classes, and turns
 * the collect button into collect or uncollect HTTP requests. Each share runs in two steps:
 * dispatchShareBusiness calls a per-platform method with onlyCheckInstalled=true, passing this
 * controller as the ShareCallBack with the share type. handleIsInstalled, when it gets an OK
 * status, calls the same method with false to send the share, and handleShare toasts the outcome.
 * All request data is read from static JSON arrays on Constants (collectArgs, wechatArgs,
 * weiboArgs, qqzoneArgs), which must be filled before these methods run. Collect state lives in
 * element 0 of collectArgs and is reported to the UI through showResult and UpdateCallback.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享外层业务
 * 负责业务参数准备，调度第三方SDK接口
 */
public class ShareController implements ShareCallBack{
    /**
     * Used for string resources, SDK and HTTP singletons, and for posting toasts to the UI thread.
     */
    private Activity context;
    /**
     * Stays null until setUpdateCallback is called, and the collect callbacks call it without a
     * null check, so it must be set before dispatchCollectBusiness.
     */
    private UpdateCallback updateCallback = null;

    public ShareController(Activity context){
        this.context = context;
    }

    public void setUpdateCallback(UpdateCallback updateCallback){
        this.updateCallback = updateCallback;
    }

    ///////////////////////////////////业务数据准备(分享业务入口)/////////////////////////////////
    /**
     * 判断是否已收藏该业务
     */
    public boolean isCollected(){
        try{
            // A missing array or missing element 0 throws here, and the catch then returns false.
            // optString returns "" for an absent key, so only a non-empty collectId counts as
            // collected.
            String collectId = Constants.collectArgs.optJSONObject(0).optString("collectId");
            return !TextUtils.isEmpty(collectId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存收藏返回的id
     * @param collectId 为空代表收藏已取消
     */
    private void updateCollectStatus(String collectId){
        try{
            JSONObject sourceObj = null;
            // Null and "" both store "", so isCollected reports false afterwards.
            if(TextUtils.isEmpty(collectId)){
                sourceObj = Constants.collectArgs.optJSONObject(0).put("collectId","");
            }else{
                sourceObj = Constants.collectArgs.optJSONObject(0).put("collectId",collectId);
            }
            // put returns the same object it was called on, so sourceObj is the edited element.
            // The array is rebuilt holding only that element at index 0, and any other elements
            // are dropped.
            Constants.collectArgs = new JSONArray();
            Constants.collectArgs.put(0,sourceObj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 收藏操作
     */
    private void collectBusiness() {
        // Requires an object at index 0 of collectArgs; every request field and the target URL
        // come from it.
        JSONObject obj = Constants.collectArgs.optJSONObject(0);
        String strCollectUrl = obj.optString("collectUrl");
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("businessId",obj.optString("businessId"));
        params.put("businessType",obj.optString("businessType"));
        params.put("collectName",obj.optString("collectName"));
        params.put("uploadMemberId",obj.optString("uploadMemberId"));
        // optInt yields 0 when the key is missing or not numeric, and the value is turned into
        // text because the params map holds strings.
        params.put("collectionMemberCount",obj.optInt("collectionMemberCount")+"");
        params.put("fileType",obj.optString("fileType"));
        // showResult posts through runOnUiThread, so these callbacks can report from whatever
        // thread they run on.
        HttpUtils.getInsatance(context).simplePostRequest(strCollectUrl, params, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException{
                boolean isSuc = response.isSuccessful();
                if(isSuc){
                    showResult(context.getString(R.string.collect_suc));
                    String body = response.body().string();
                    Gson gson = new Gson();
                    CollectBean collectBean = gson.fromJson(body,CollectBean.class);
                    // Storing the returned id makes isCollected true, so the next
                    // dispatchCollectBusiness cancels instead of collecting.
                    updateCollectStatus(collectBean.getId());
                }else{
                    showResult(context.getString(R.string.collect_failed));
                }
                // The collect icon shows the collected state exactly when the request succeeded.
                updateCallback.updataCollectView(isSuc);
            }

            @Override
            public void failedCallback(String errorMsg) {
                showResult(context.getString(R.string.collect_failed));
                updateCallback.updataCollectView(false);
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollectBusiness(){
        JSONObject obj = Constants.collectArgs.optJSONObject(0);
        String strCollectUrl = obj.optString("collectUrl");
        String collectId =obj.optString("collectId");
        // The id is appended as the last path segment, e.g. collectUrl "a" and collectId "42" give
        // "a/42".
        strCollectUrl = strCollectUrl+"/"+collectId;
        HashMap<String,String> params = new HashMap<String, String>();
        HttpUtils.getInsatance(context).delectRequest(strCollectUrl, params, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException{
                boolean isSuc = response.isSuccessful();
                if(isSuc){
                    showResult(context.getString(R.string.cancel_collect_suc));
                    // Clears collectId so the next toggle collects again.
                    updateCollectStatus(null);
                }else{
                    showResult(context.getString(R.string.cancel_collect_failed));
                }
                //收藏状态取反
                updateCallback.updataCollectView(!isSuc);
            }

            @Override
            public void failedCallback(String errorMsg) {
                // On a transport failure the collect view is not updated, so the icon keeps its
                // current state.
                showResult(context.getString(R.string.cancel_collect_failed));
            }
        });
    }

    /**
     * 分发是收藏还是取消收藏的具体业务
     */
    public void dispatchCollectBusiness(){
       // Toggles: a stored collectId sends the delete request, otherwise the collect request is
       // posted.
       boolean collectSta = isCollected();
       if(collectSta){
           cancelCollectBusiness();
       }else{
           collectBusiness();
       }
    }

    /**
     * 根据分享类型分发具体的分享业务
     * @param shareType 17:微信 18:微信朋友圈 19:QQ空间 20:微博
     */
    public void dispatchShareBusiness(int shareType){
        try{
            // Every share starts with the install check (true); the actual share only follows from
            // handleIsInstalled. An unknown type returns without any request or toast.
            switch (shareType){
                case Constants.WECHAT_CODE:
                    dispatchWechatShareBusiness(true);
                    break;
                case Constants.WECHAT_FRIENDS_CODE:
                    dispatchWechatFriendsShareBusiness(true);
                    break;
                case Constants.WEIBO_CODE:
                    dispatchWeiboShareBusiness(true);
                    break;
                case Constants.QQ_ZONE_CODE:
                    dispatchQQzoneShareBusiness(true);
                    break;
                default:
                    return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 客户端是否安装的提示语，如果已安装则调用分享逻辑
     */
    @Override
    public void handleIsInstalled(PluginResult result, int shareType) {
        // getStatus returns an int, so it is compared with enum ordinals. Statuses other than OK
        // and ERROR, and unknown share types, do nothing.
        switch (shareType){
            case Constants.WECHAT_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    dispatchWechatShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.please_install_weixin_client));
                }
                break;
            case Constants.WECHAT_FRIENDS_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    dispatchWechatFriendsShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.please_install_weixin_client));
                }
                break;
            case Constants.WEIBO_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    dispatchWeiboShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.please_install_weibo_client));
                }
                break;
            case Constants.QQ_ZONE_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    dispatchQQzoneShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.please_install_qq_client));
                }
                break;
        }
    }

    /**
     * 提示分享结果
     */
    @Override
    public void handleShare(PluginResult result, int shareType) {
        // The failure toast is the localized text, a comma, then the SDK message.
        switch (shareType){
            case Constants.WECHAT_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_wechat_suc));
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_wechat_failed)+","+result.getMessage());
                }
                break;
            case Constants.WECHAT_FRIENDS_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_friend_suc));
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_friend_failed)+","+result.getMessage());
                }
                break;
            case Constants.WEIBO_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_weibo_suc));
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_weibo_failed)+","+result.getMessage());
                }
                break;
            case Constants.QQ_ZONE_CODE:
                if(PluginResult.Status.OK.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_zone_suc));
                }
                if(PluginResult.Status.ERROR.ordinal() == result.getStatus()){
                    showResult(context.getString(R.string.share_zone_failed)+","+result.getMessage());
                }
                break;
        }
    }

    //////////////////////////////具体分享业务///////////////////////////////////////////
    /**
     * 微信分享
     * @param onlyCheckInstalled 是只检查是否安装客户端还是直接执行分享操作
     */
    private void dispatchWechatShareBusiness(boolean onlyCheckInstalled){
        try{
            if(onlyCheckInstalled){
                // The check sends the current wechatArgs unchanged; the scene is only set on the
                // share path.
                WechatSDKLogic.getInstance(context).execute("isWXAppInstalled", new CordovaArgs(Constants.wechatArgs),
                        new ShareCallBackContext("",null,this,Constants.WECHAT_CODE,true));
            }else{
                //设置分享给朋友
                JSONObject obj = Constants.wechatArgs.getJSONObject(0);
                // WeChat friend and timeline shares use the same static wechatArgs object, so the
                // scene is overwritten on each share to match the button tapped.
                obj.put(Constants.KEY_ARG_SCENE,Constants.SCENE_SESSION);

                // Rebuilds the array holding only the edited object at index 0, and any other
                // elements are dropped.
                Constants.wechatArgs= new JSONArray();
                Constants.wechatArgs.put(0,obj);
                WechatSDKLogic.getInstance(context).execute("share", new CordovaArgs(Constants.wechatArgs),
                        new ShareCallBackContext("",null,this,Constants.WECHAT_CODE,false));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 微信朋友圈分享
     * @param onlyCheckInstalled 是只检查是否安装客户端还是直接执行分享操作
     */
    private void dispatchWechatFriendsShareBusiness(boolean onlyCheckInstalled){
        try{
            if(onlyCheckInstalled){
                WechatSDKLogic.getInstance(context).execute("isWXAppInstalled", new CordovaArgs(Constants.wechatArgs),
                        new ShareCallBackContext("",null,this,Constants.WECHAT_FRIENDS_CODE,true));
            }else{
                //设置分享给朋友圈
                JSONObject obj = Constants.wechatArgs.getJSONObject(0);
                // Same object as the friend share, here set to the timeline scene.
                obj.put(Constants.KEY_ARG_SCENE,Constants.SCENE_TIMELINE);

                Constants.wechatArgs= new JSONArray();
                Constants.wechatArgs.put(0,obj);
                WechatSDKLogic.getInstance(context).execute("share", new CordovaArgs(Constants.wechatArgs),
                        new ShareCallBackContext("",null,this,Constants.WECHAT_FRIENDS_CODE,false));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 微博分享
     * @param onlyCheckInstalled 是只检查是否安装客户端还是直接执行分享操作
     */
    private void dispatchWeiboShareBusiness(boolean onlyCheckInstalled){
        // funcActivity is set only around these calls and reset to null at the end, so it is
        // non-null only while execute runs inside this method.
        WeiboSDKLogic.funcActivity = context;
        // When getInstance returns null, nothing is sent and no toast is shown.
        if(WeiboSDKLogic.getInstance(context,null) != null){
            try {
                if(onlyCheckInstalled){
                    WeiboSDKLogic.getInstance(context,null).execute("checkClientInstalled", new CordovaArgs(Constants.weiboArgs),
                            new ShareCallBackContext("",null,this,Constants.WEIBO_CODE,true));
                }else{
                    WeiboSDKLogic.getInstance(context,null).execute("shareToWeibo", new CordovaArgs(Constants.weiboArgs),
                            new ShareCallBackContext("",null,this,Constants.WEIBO_CODE,false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WeiboSDKLogic.funcActivity = null;
    }

    /**
     * qq空间分享
     * @param onlyCheckInstalled 是只检查是否安装客户端还是直接执行分享操作
     */
    private void dispatchQQzoneShareBusiness(boolean onlyCheckInstalled){
        if(QQSDKLogic.getInstance(context,null) != null){
            try {
                if(onlyCheckInstalled){
                    QQSDKLogic.getInstance(context,null).execute("checkClientInstalled", new CordovaArgs(Constants.qqzoneArgs),
                            new ShareCallBackContext("",null,this,Constants.QQ_ZONE_CODE,true));
                }else{
                    // The shareNews call runs on a new background thread, while the install check
                    // runs on the caller's thread. Its JSONException is caught inside the thread,
                    // not by the outer catch.
                    new Thread(()->{
                        try {
                            QQSDKLogic.getInstance(context,null).execute("shareNews", new CordovaArgs(Constants.qqzoneArgs),
                                    new ShareCallBackContext("",null,this,Constants.QQ_ZONE_CODE,false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ///////////////////////////////分享辅助相关/////////////////////////////////////////
    /**
     * 提示框
     */
    public void showResult(String msg){
        // context is declared as Activity, so this is false only when it is null.
        if(context instanceof Activity){
            context.runOnUiThread(()->ToastUtils.show(context,msg));
        }
    }

    /**
     * 微博分享类回调处理
     */
    public void handleWeiboCb(Intent intent){
        Bundle extras = intent.getExtras();
        if(null != extras){
            // Bundle.getInt returns 0 for a missing key, so extras without this key are treated as
            // success.
            int errCode = extras.getInt("_weibo_resp_errcode");
            // 0 reports success, 1 reports a user cancel and 2 reports a failure to the Weibo
            // logic's current callback context. Any other code leaves that context unanswered.
            switch (errCode){
                case 0:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().success();
                    break;
                case 1:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().error(Constants.CANCEL_BY_USER);
                    break;
                case 2:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().error(Constants.SHARE_FAIL);
                    break;
            }
        }
    }

    /**
     * onActivityResult回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only request code 10104 is passed to the QQ logic; other results are ignored here.
        if(requestCode == 10104){
            QQSDKLogic.getInstance(context,null).onActivityResult(requestCode,resultCode,intent);
        }
    }

    /**
     * onNewIntent回调
     */
    public void onNewIntent(Intent intent){
        // 微博分享的返回交给handleWeiboCb
        if(WeiboSDKLogic.getInstance(context,null).onNewIntent(intent)){
            // Runs only when the Weibo logic's onNewIntent returns true for this intent.
            handleWeiboCb(intent);
        }
    }
}
