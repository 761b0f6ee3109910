/*
 * Tests SharePopupWindow against a local BackendServer and the WeChat, Weibo and QQ SDK classes in
 * the test classpath. Each test fills Constants.packageShareInfo with share and collect data and
 * builds the popup on the decor view. It then clicks views in the latest popup window Robolectric
 * recorded and reads the latest toast. Share answers return through WXEntryActivity, onNewIntent
 * or onActivityResult. Collect state goes to the server and back into Constants.collectArgs and
 * the collect icon. setUp starts a new server and clears the SDK logic singletons for each test;
 * tearDown stops the server.
 */
package com.zxy.studentapp.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alritec.commonlib.view.share.Constants;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zxy.student.test.wxapi.WXEntryActivity;
import com.zxy.studentapp.R;

import org.json.JSONObject;
import stubs.server.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resetSdkLogic();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The SDK logic singletons outlive a test's application; each test starts without them. */
    static void resetSdkLogic() throws Exception {
        // Each class's static field "instance" is set to null by reflection. If that field is
        // renamed in any of the three, getDeclaredField throws NoSuchFieldException and every test
        // fails in setUp.
        for (Class<?> logic : new Class<?>[]{WechatSDKLogic.class, WeiboSDKLogic.class, QQSDKLogic.class}) {
            java.lang.reflect.Field instance = logic.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clearing lastReq lets assertNull in the no-apps test see only requests made by that
        // test.
        WXAPIFactory.lastReq = null;
    }

    /**
     * An empty collectId opens the popup as not collected, while a non-empty one such as "99"
     * opens it as collected. collectPath picks the server path: "/collect" is accepted and
     * "/no-such-collect" is refused.
     */
    private void packageShareInfo(String collectId, String collectPath) throws Exception {
        JSONObject page = new JSONObject().put("title", "第一课").put("description", "简介").put("url", "https://h5.example/course/1");
        JSONObject wechat = new JSONObject().put("message", new JSONObject().put("title", "第一课").put("description", "简介")
                .put("media", new JSONObject().put("type", 7).put("webpageUrl", "https://h5.example/course/1")));
        JSONObject collect = new JSONObject().put("collectUrl", backend.url() + collectPath).put("businessId", "c1")
                .put("businessType", "1").put("collectName", "第一课").put("uploadMemberId", "m9")
                .put("collectionMemberCount", 3).put("fileType", "pdf").put("collectId", collectId);
        Constants.packageShareInfo(wechat, page, page, collect, new JSONObject().put("id", "c1"));
    }

    private View popupView(int id) {
        // Lookups always go to the most recently shown popup, so after a second SharePopupWindow
        // is built they hit the new one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each round, then idles once
     * more so tasks posted after the condition also run. It never fails by itself; on timeout the
     * assert that follows reports it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registering the package with the shadow package manager makes install checks for that app
     * succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private int collectIcon() {
        // getCreatedFromResId returns the drawable's resource id, so the icon can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) popupView(R.id.icon_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shareWithoutTheAppsGivesInstallMessages() throws Exception {
        packageShareInfo("", "/collect");
        // The popup is shown by the constructor itself; the instance is not kept because views are
        // found through popupView.
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);

        popupView(R.id.icon_wechat).performClick();
        assertEquals(activity.getString(R.string.please_install_weixin_client), toast());
        popupView(R.id.icon_webo).performClick();
        assertEquals(activity.getString(R.string.please_install_weibo_client), toast());
        popupView(R.id.icon_qq_zone).performClick();
        assertEquals(activity.getString(R.string.please_install_qq_client), toast());
        // Without WeChat installed, no request reaches the WeChat API at all.
        assertNull(WXAPIFactory.lastReq);
    }

    @Test
    public void shareWithTheAppsInstalledSendsAndTheAnswersComeBack() throws Exception {
        install(WXAPIFactory.WECHAT_PACKAGE);
        install("com.sina.weibo");
        install(Tencent.QQ_PACKAGE);
        packageShareInfo("", "/collect");
        SharePopupWindow popupWindow = new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);

        // WeChat chat: the request is sent with scene 0, WeChat's answer arrives at WXEntryActivity
        popupView(R.id.icon_wechat).performClick();
        // lastReq holds the request that the click handed to the WeChat API.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(0, req.scene);
        assertEquals("https://h5.example/course/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Creating WXEntryActivity with the answer bundle plays WeChat's reply; the success toast
        // may be posted, so await is used.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_OK)).create();
        await(() -> activity.getString(R.string.share_wechat_suc).equals(toast()));
        assertEquals(activity.getString(R.string.share_wechat_suc), toast());

        // Moments: scene 1, a cancel in WeChat is reported as a failure with WeChat's reason
        popupView(R.id.icon_wechat_trends).performClick();
        assertEquals(1, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast joins share_friend_failed, a comma and WeChat's reason for
        // ERR_USER_CANCEL in quotes.
        assertEquals(activity.getString(R.string.share_friend_failed) + ",\"用户点击取消并返回\"", toast());

        // Weibo: the answer comes back through the activity's onNewIntent
        popupView(R.id.icon_webo).performClick();
        assertEquals("https://h5.example/course/1", WbShareHandler.pendingMessage.mediaObject.actionUrl);
        // An error code of 0 under KEY_ERRCODE is the Weibo success answer, which the popup
        // handles in onNewIntent.
        popupWindow.onNewIntent(new Intent().putExtra(WbShareHandler.KEY_ERRCODE, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_weibo_suc), toast());

        // QQ zone: shared from a worker thread, the answer comes back through onActivityResult
        Tencent.pendingShare = null;
        popupView(R.id.icon_qq_zone).performClick();
        await(() -> Tencent.pendingShare != null);
        // REQUEST_QZONE_SHARE with RESULT_OK is the answer the popup must report as a zone-share
        // success.
        popupWindow.onActivityResult(Tencent.REQUEST_QZONE_SHARE, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_zone_suc), toast());
    }

    /**
     * Builds a share reply as WeChat would send it. getType returns SendMessageToWX.TYPE so the
     * reply reads as a share answer, and toBundle writes errCode and the type into the intent's
     * extras.
     */
    private static Intent wechatAnswer(int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return SendMessageToWX.TYPE;
            }
        };
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void collectAndUncollectFollowTheServer() throws Exception {
        packageShareInfo("", "/collect");
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);
        assertEquals(R.drawable.icon_collect, collectIcon());

        popupView(R.id.icon_collect).performClick();
        await(() -> R.drawable.icon_is_collected == collectIcon());
        assertEquals(activity.getString(R.string.collect_suc), toast());
        // The server is expected to assign collect id "1", which is written back into
        // collectArgs[0].
        assertEquals("1", Constants.collectArgs.optJSONObject(0).optString("collectId"));
        assertEquals("c1", backend.collects.get("1").get("businessId"));
        // The server stores form fields as strings, so collectionMemberCount 3 arrives as "3".
        assertEquals("3", backend.collects.get("1").get("collectionMemberCount"));
        // The popup must stay open after a collect.
        assertTrue(popupView(R.id.icon_collect).isShown());

        popupView(R.id.icon_collect).performClick();
        await(() -> R.drawable.icon_collect == collectIcon());
        assertEquals(activity.getString(R.string.cancel_collect_suc), toast());
        // An uncollect is expected to clear the stored id back to "" and remove the server's row.
        assertEquals("", Constants.collectArgs.optJSONObject(0).optString("collectId"));
        assertTrue(backend.collects.isEmpty());
    }

    @Test
    public void failedCollectRequestsKeepTheStateAndTellTheUser() throws Exception {
        // the server refuses the collect
        packageShareInfo("", "/no-such-collect");
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);
        popupView(R.id.icon_collect).performClick();
        await(() -> activity.getString(R.string.collect_failed).equals(toast()));
        assertEquals(activity.getString(R.string.collect_failed), toast());
        // After a refused collect, the icon and the empty id are both expected unchanged.
        assertEquals(R.drawable.icon_collect, collectIcon());
        assertEquals("", Constants.collectArgs.optJSONObject(0).optString("collectId"));

        // the stored id is unknown to the server, so the uncollect is refused
        packageShareInfo("99", "/collect");
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);
        assertEquals(R.drawable.icon_is_collected, collectIcon());
        popupView(R.id.icon_collect).performClick();
        await(() -> activity.getString(R.string.cancel_collect_failed).equals(toast()));
        // After a refused uncollect, the icon and id "99" are both expected unchanged.
        assertEquals(R.drawable.icon_is_collected, collectIcon());
        assertEquals("99", Constants.collectArgs.optJSONObject(0).optString("collectId"));
    }

    @Test
    public void shareArgsDecideWhetherThePopupOpens() throws Exception {
        // With all share args null, no popup is recorded (the latest one stays the same) and the
        // no_option toast is shown instead.
        Constants.packageShareInfo(null, null, null, null, null);
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);
        assertEquals(before, shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertEquals(activity.getString(R.string.no_option), toast());

        // share args only for collect: the popup opens, and hideFunctionMenu hides score and collect
        Constants.packageShareInfo(null, null, null, new JSONObject().put("collectId", "5"), null);
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), true);
        assertEquals(View.GONE, popupView(R.id.send_function_wrapper).getVisibility());
        // collectId "5" alone is enough to open the popup with the collected icon.
        assertEquals(R.drawable.icon_is_collected, collectIcon());
    }
}
