/*
 * Checks the WeChat sign-in round trip. WechatSDKLogic.execute("sendAuthRequest") sends a
 * SendAuth.Req through the WeChat API and keeps the Cordova callback. WXEntryActivity, started
 * with WeChat's answer packed into its intent extras, then delivers that answer to the kept
 * callback as OK JSON or as an ERROR text, and finishes. setUp clears the WechatSDKLogic singleton
 * and the recorded last request, so each test starts as if in a fresh process.
 */
package com.zxy.student.test.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private Activity activity;
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * Collects every plugin result instead of passing it to a WebView, which is null here.
     */
    private final CallbackContext callback = new CallbackContext("auth", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Nulls the private static singleton by reflection, so a callback kept by an earlier test
        // is never reused.
        java.lang.reflect.Field instance = WechatSDKLogic.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WXAPIFactory.lastReq = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void sendAuthRequest() throws Exception {
        // The arguments are the scope "snsapi_userinfo" and the state "st1"; the state comes back
        // on the request that is sent.
        WechatSDKLogic.getInstance(activity).execute("sendAuthRequest", new CordovaArgs(new JSONArray("[\"snsapi_userinfo\",\"st1\"]")), callback);
    }

    /**
     * Packs the response with toBundle as intent extras, which is how WXEntryActivity receives it
     * at creation.
     */
    private static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void signInAnswerReachesTheKeptCallback() throws Exception {
        installWeChat();
        sendAuthRequest();
        assertEquals("st1", ((SendAuth.Req) WXAPIFactory.lastReq).state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        resp.state = "st1";
        resp.country = "CN";
        resp.lang = "zh_CN";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(resp)).create().get();

        // Exactly one OK result arrives, and its message is JSON carrying code, state, country and
        // lang copied from the response.
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject signIn = new JSONObject(results.get(0).getMessage());
        assertEquals("c0de", signIn.getString("code"));
        assertEquals("st1", signIn.getString("state"));
        assertEquals("CN", signIn.getString("country"));
        assertEquals("zh_CN", signIn.getString("lang"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void errorCodesMapToTheCodesTexts() throws Exception {
        installWeChat();
        // 42 matches none of the listed codes and must map to the unknown-error text; texts is
        // paired with codes by index.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED,
                BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_COMM, 42};
        String[] texts = {"用户点击取消并返回", "授权失败", "发送失败", "微信不支持", "普通错误", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            results.clear();
            // Each round sends a fresh request, so a callback is kept for that round's answer.
            sendAuthRequest();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            Robolectric.buildActivity(WXEntryActivity.class, answer(resp)).create();
            assertEquals(1, results.size());
            assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
            assertEquals(texts[i], results.get(0).getStrMessage());
        }
    }

    @Test
    public void withoutWeChatOrAKeptCallbackTheUserIsTakenBackToTheApp() throws Exception {
        // Without WeChat installed, the request fails at once with the send-failure text.
        sendAuthRequest();
        assertEquals("发送请求失败", results.get(0).getStrMessage());

        // a fresh process: no request was made, so WeChat's answer goes nowhere and the app opens
        setUp();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(new SendAuth.Resp())).create().get();
        // With no kept callback, the entry activity starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
