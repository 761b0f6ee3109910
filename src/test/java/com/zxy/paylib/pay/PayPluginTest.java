/*
 * Runs the app under Robolectric and calls the pay bridge the page sees as window.PayPlugin. Each
 * test sends an order with a source name and checks three things: what reached the Alipay PayTask
 * or the WeChat API (through their static last-request fields), which toast appeared, and how
 * WeChat's answer is routed back. await polls a condition and then drains the main looper, so work
 * posted from a background pay thread finishes before the assertions run.
 */
package com.zxy.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.example.paylib.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxy.student.test.wxapi.WXPayEntryActivity;
import com.zxy.studentapp.AppRun;
import com.zxy.studentapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private Activity activity;
    private PayPlugin payPlugin;

    @Before
    public void setUp() throws Exception {
        // the page's window.PayPlugin: the object MainActivity hands to its WebView
        activity = AppRun.start(null).get();
        payPlugin = (PayPlugin) shadowOf((WebView) AppRun.appView((MainActivity) activity).getView()).getJavascriptInterface("PayPlugin");
        // These static fields keep the last WeChat request and Alipay order; clearing them stops
        // an earlier test from satisfying this test's checks.
        WXAPIFactory.lastReq = null;
        PayTask.lastOrder = null;
    }

    /**
     * Polls every 10 ms for at most 500 rounds (about 5 s), then runs pending main-looper work. On
     * timeout it returns quietly, and the following assertions report the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alipayRunsAndEndsUnpaid() throws Exception {
        payPlugin.sendPayment("app_id=1&biz_content=order1", "alipay");
        await(() -> PayTask.lastOrder != null);
        // The order string reaches PayTask unchanged, and no toast appears when the payment ends
        // unpaid.
        assertEquals("app_id=1&biz_content=order1", PayTask.lastOrder);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayIsSentAndAnsweredUnpaid() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // Registering a package named WXAPIFactory.WECHAT_PACKAGE makes WeChat count as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The order JSON maps onto PayReq fields; for example "prepayid" becomes prepayId and
        // "packages" becomes packageValue.
        payPlugin.sendPayment("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"packages\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}", "weixin");
        // Waits until an activity start is pending, which is WeChat's answer.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals("pp1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);

        // WeChat's unpaid answer goes to the pay entry activity registered under the app's package
        Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The answer resolves through an activity alias whose targetActivity is
        // WXPayEntryActivity.
        assertEquals(WXPayEntryActivity.class.getName(),
                activity.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        // The entry activity finishes itself once it has handled the answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatPayNeedsWeChatAndAValidOrderAndUnknownSourcesDoNothing() throws Exception {
        // Without WeChat installed, the please_install_wexin toast shows even for a parsable
        // order.
        payPlugin.sendPayment("{\"appid\":\"wx1\"}", "weixin");
        assertEquals(activity.getString(R.string.please_install_wexin), ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // With WeChat installed, an order that is not JSON gives the order_error toast.
        payPlugin.sendPayment("not json", "weixin");
        assertEquals(activity.getString(R.string.order_error), ShadowToast.getTextOfLatestToast());

        // Clears the toasts so the null check below sees only what the "unionpay" call does.
        ShadowToast.reset();
        payPlugin.sendPayment("{\"appid\":\"wx1\"}", "unionpay");
        // Gives any background work 100 ms; an unknown source sends no request, no order and no
        // toast.
        Thread.sleep(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.lastReq);
        assertNull(PayTask.lastOrder);
    }
}
