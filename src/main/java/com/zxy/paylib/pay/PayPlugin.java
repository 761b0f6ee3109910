/*
 * Bridges payment requests from web page JavaScript to the Alipay and WeChat Pay SDKs. sendPayment
 * is the entry point the page calls, and it picks alipay or wechatpay from the source string. Both
 * paths need mContext, which the constructor sets only for an Activity, so without one they return
 * and do nothing. Each path starts its SDK call on a new thread. The Alipay result is only logged,
 * and the WeChat path reports bad input with a toast.
 */
package com.zxy.paylib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.paylib.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayPlugin {
    /**
     * Tag for the Log.d lines that print each Alipay result value.
     */
    private String TAG = PayPlugin.class.getSimpleName();
    private Context mContext;

    public PayPlugin(Context context) {
        // mContext stays null for any non-Activity context, because PayTask is later built from it
        // through an Activity cast.
        if(context instanceof Activity){
            this.mContext = context;
        }
    }

    /**
     * Page JavaScript calls this through the WebView bridge; any source other than "alipay" or
     * "weixin" is ignored without feedback.
     */
    @JavascriptInterface
    public void sendPayment(String orderInfo, String source) {
        if("alipay".equals(source)){
            alipay(orderInfo,true);
        }else if ("weixin".equals(source)){
            wechatpay(orderInfo);
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            if (mContext != null) {
                Toast.makeText(mContext, (String)paramAnonymousMessage.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 支付宝支付
     * @param orderInfo 支付订单信息
     * @param isShowPayLoading 是否显示支付加载框
     */
    public void alipay(final String orderInfo, final boolean isShowPayLoading) {
        // payV2 waits for the payment flow to finish, so the work runs on its own thread instead
        // of blocking the caller.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if(mContext == null){
                    return;
                }
                PayTask alipay = new PayTask((Activity)mContext);
                Map<String,String> result = alipay.payV2(orderInfo,isShowPayLoading);
                Message msg = new Message();
                // Every value in the result map is written to the log and nothing is returned to
                // the page.
                for (String obj: result.values()) {
                    Log.d(TAG,obj);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     * @param orderInfo JSON格式的支付参数
     */
    public void wechatpay(String orderInfo)  {
        if(mContext == null){
            return;
        }
        // The API is created without an app id; the id from the order JSON is registered at 91,
        // before any request is sent.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        boolean isInstalled = msgApi.isWXAppInstalled();
        if(!isInstalled){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.please_install_wexin),Toast.LENGTH_LONG).show();
            return;
        }
        final JSONObject jsonObject;
        try {
            // Text that is not valid JSON throws here and ends in the order_error toast; missing
            // keys become empty strings through optString.
            jsonObject = new JSONObject(orderInfo);
            msgApi.registerApp(jsonObject.optString("appid"));
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    final PayReq req = new PayReq();
                    req.appId = jsonObject.optString("appid");
                    req.partnerId = jsonObject.optString("partnerid");
                    req.prepayId = jsonObject.optString("prepayid");
                    // The order JSON supplies the package value under the key "packages", not
                    // "package".
                    req.packageValue = jsonObject.optString("packages");
                    req.nonceStr = jsonObject.optString("noncestr");
                    req.timeStamp = jsonObject.optString("timestamp");
                    req.sign = jsonObject.optString("sign");
                    msgApi.sendReq(req);//发起微信请求
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,mContext.getResources().getString(R.string.order_error),Toast.LENGTH_LONG).show();
        }
    }
}
