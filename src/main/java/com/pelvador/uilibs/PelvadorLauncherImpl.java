/*
 * Entry point the host app calls to register the SDK and open live pages. Each start method parses
 * the JSON string passed as roomId, fills a WatchParam or PushParam, and opens WatchActivity or
 * BroadcastActivity with it under the "param" extra. Watch launches that carry a loginName first
 * log in, unless the SDK already has a login, and open the page only on success.
 */
package com.pelvador.uilibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.text.TextUtils;

import com.alritec.commonlib.businessbridge.live.LivePelvadorBusinessInter;
import com.alritec.commonlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.pelvador.UserInfoEmitter;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.uilibs.broadcast.BroadcastActivity;
import com.pelvador.uilibs.watch.WatchActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播模块入口，由 PelvadorMiddleLauncher 按类名加载。roomId 是 H5 传来的整段 JSON：
 * webinarId（活动 id）、key（观看密码或发起端 token）、loginName 与 password（直播账号，提问、举手要先登录），
 * 以及简介页字段（见 PelvadorDetailInfo）
 */
public class PelvadorLauncherImpl implements LivePelvadorBusinessInter {

    @Override
    public void register(Context context, String appKey, String secretKey) {
        PelvadorSDK.init(context, appKey, secretKey);
    }

    @Override
    public void startPcWatch(Activity context, String roomId, SharePopFactory factory) {
        // Stored in the shared PelvadorMessageInstance before launch; startAppWatch stores none,
        // so it reuses whatever factory was stored last.
        PelvadorMessageInstance.getInstance().setSharePopFactory(factory);
        startWatch(context, roomId, 1);
    }

    @Override
    public void startWatchPlayBack(Context context, String roomId, SharePopFactory factory) {
        PelvadorMessageInstance.getInstance().setSharePopFactory(factory);
        startWatch(context, roomId, 2);
    }

    @Override
    public void startAppWatch(Context context, String roomId) {
        startWatch(context, roomId, 1);
    }

    @Override
    public void startAppPush(Context context, String roomId, SharePopFactory factory) {
        PelvadorMessageInstance.getInstance().setSharePopFactory(factory);
        JSONObject json = parse(roomId);
        PushParam param = new PushParam();
        param.watchId = json.optString("webinarId");
        param.key = json.optString("key");
        // Only the activity id and token are set here; BroadcastActivity fetches the room details
        // itself.
        start(context, new Intent(context, BroadcastActivity.class).putExtra("param", param));
    }

    /**
     * @param type 1 直播，2 回放
     */
    private void startWatch(Context context, String msg, int type) {
        JSONObject json = parse(msg);
        WatchParam param = new WatchParam();
        param.watchId = json.optString("webinarId");
        param.key = json.optString("key");
        param.loginName = json.optString("loginName");
        // Gson reads the whole JSON, so every key named like a PelvadorDetailInfo field fills it
        // and other keys are ignored.
        param.pelvadorDetailInfo = new Gson().fromJson(json.toString(), PelvadorDetailInfo.class);
        Intent intent = new Intent(context, WatchActivity.class).putExtra("type", type);
        // With no login name, or when the SDK already reports a login, the page opens straight
        // away.
        if (TextUtils.isEmpty(param.loginName) || PelvadorSDK.isLogin()) {
            start(context, intent.putExtra("param", param));
            return;
        }
        // 先登录直播账号，登录成功后 UserInfoEmitter 放行 param；失败时提示原因，留在当前页
        Observable.<WatchParam>create(emitter -> PelvadorSDK.login(param.loginName, json.optString("password"), new UserInfoEmitter(param, emitter)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> start(context, intent.putExtra("param", p)), e -> ToastUtils.show(context, e.getMessage()));
    }

    private static JSONObject parse(String msg) {
        try {
            return new JSONObject(msg);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs a new task; without it, Android
        // refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
