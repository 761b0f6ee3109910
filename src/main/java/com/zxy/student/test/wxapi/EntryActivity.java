/*
 * Receives WeChat SDK callbacks and passes each outcome to the callback currently held by the
 * WechatSDKLogic singleton. onCreate and onNewIntent give the incoming intent to the SDK's
 * handleIntent with this activity as handler, and the SDK then calls onReq or onResp. When no API
 * object exists, or a response arrives with no callback waiting, the activity opens MainActivity
 * and closes instead. onResp turns the error code into one success or error call and closes the
 * activity afterwards.
 */
package com.zxy.student.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without an API object the intent cannot be decoded, so the user is sent to the main
            // screen.
            if(WechatSDKLogic.getInstance(this).getWxAPI() == null){
                startMainActivity();
            }else{
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the launching
        // one.
        setIntent(intent);
        try {
            if(WechatSDKLogic.getInstance(this).getWxAPI() == null){
                startMainActivity();
            }else{
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(Constants.TAG,resp.toString());
        // With no callback waiting there is nobody to report to, so the app is opened and this
        // response is dropped.
        if(WechatSDKLogic.getInstance(this).getCurrentCallbackContext() == null){
            startMainActivity();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //1: 登录授权的返回
                if(resp.getType() == 1){
                    auth(resp);
                }else {
                    // Other response types succeed with no payload.
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_USER_CANCEL);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_AUTH_DENIED);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_SENT_FAILED);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_UNSUPPORT);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_COMMON);
                break;
            // Any error code not listed above is reported as the unknown-response error.
            default:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error(Constants.ERROR_WECHAT_RESPONSE_UNKNOWN);
                break;
        }
        // Finishing here closes the screen after every handled response, success or error.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not processed; the activity only closes.
        finish();
    }

    protected void startMainActivity(){
        // finish stops this entry screen from staying in the back stack behind MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    protected void auth(BaseResp resp){
        // Only type 1 responses reach this method, which is what makes the cast to SendAuth.Resp
        // hold.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        Log.d(Constants.TAG,authResp.toString());
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code",authResp.code);
            jsonObj.put("state",authResp.state);
            jsonObj.put("country",authResp.country);
            jsonObj.put("lang",authResp.lang);
        } catch (JSONException e) {
           Log.e(Constants.TAG,e.getMessage());
        }
        WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(jsonObj);
    }
}
