package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk). WeChat counts as installed only
 * when the package manager knows the WeChat package (never, unless a test installs it). A sent
 * request is kept in lastReq; the WeChat app's answer comes back as an intent to the app's wxapi
 * entry activity, read by handleIntent. The payment service never takes money: a PayReq is
 * answered at once with ERR_COMM to the app's wxapi.WXPayEntryActivity.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The last request sent to WeChat, kept until its answer comes back. */
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            // appId is ignored and nothing is registered with WeChat, unlike the real SDK.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            lastReq = req;
            // A PayReq is answered here at once as unpaid, without the WeChat app, which answers
            // payments in the real SDK.
            if (req instanceof PayReq) {
                BaseResp unpaid = new BaseResp() {
                    @Override
                    public int getType() {
                        return PayReq.TYPE;
                    }
                };
                unpaid.errCode = BaseResp.ErrCode.ERR_COMM;
                unpaid.errStr = "unpaid";
                unpaid.transaction = req.transaction;
                Bundle bundle = new Bundle();
                unpaid.toBundle(bundle);
                Intent answer = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE) || handler == null) {
                return false;
            }
            final int type = extras.getInt(BaseResp.KEY_TYPE);
            BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.fromBundle(extras);
            lastReq = null;
            handler.onResp(resp);
            return true;
        }
    }
}
