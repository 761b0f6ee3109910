/*
 * Holds process-wide SDK state in static fields, along with the calls that use it. init must run
 * first: it keeps the application context and keys, starts the login-point manager and the
 * framework SDK, and restores any saved user. It also fetches the version config that sets
 * versionRollBack and BU. login stores the returned user in memory and locally. initWatch and
 * initBroadcast send the current user id to the newer webinar API and fall back to the older
 * repository only for the old-H5 or old-flash error codes.
 */
package com.pelvador.business;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.business.common.LoginPointManger;
import com.pelvador.business.data.UserInfo;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemote;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.data.VersionRollData;
import com.pelvador.vhss.network.VersionNetworkRequest;

/**
 * 直播 SDK 入口：初始化、登录用户、获取观看/发起直播的活动信息
 */
public class PelvadorSDK {
    /**
     * Set by init; login's local save uses it, so init must come first.
     */
    public static Context mContext;
    public static String APP_KEY = "";
    public static String APP_SECRET_KEY = "";
    /** 事业部，写入数据上报 */
    public static String BU = "0";
    /** 登录上报地址，空时不上报 */
    public static String reportUrl = "";
    /** 服务端要求回滚时为 true，此时新版接口一律报错 */
    public static boolean versionRollBack = false;
    /**
     * Null until init restores a saved user or login sets one.
     */
    public static UserInfo user;

    public static void init(Context context, String appKey, String appSecretKey) {
        // The application context is kept rather than the one passed in, so an Activity given here
        // is not held.
        mContext = context.getApplicationContext();
        APP_KEY = appKey;
        APP_SECRET_KEY = appSecretKey;
        LoginPointManger.onCreate(mContext);
        com.pelvador.framework.PelvadorSDK.getInstance().init(mContext, appKey);
        UserInfoLocalDataSource.getInstance().saveAppkey(mContext, appKey);
        user = UserInfoLocalDataSource.getInstance().getUserInfoFromLocal(mContext);
        // Asynchronous. Until it answers, versionRollBack stays false and BU stays 0, and an error
        // leaves both unchanged.
        VersionNetworkRequest.versionInitConfig(appKey, new CallBack<VersionRollData>() {
            @Override
            public void onSuccess(VersionRollData data) {
                // Only the string 1 turns rollback on. An empty bu keeps the current value.
                versionRollBack = "1".equals(data.is_roll_back);
                if (!TextUtils.isEmpty(data.bu)) BU = data.bu;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    public static boolean isLogin() {
        // A user whose user_id is empty counts as not logged in.
        return user != null && !TextUtils.isEmpty(user.user_id);
    }

    public static String getUserId() {
        return isLogin() ? user.user_id : "";
    }

    public static void login(String account, String password, final UserInfoDataSource.UserInfoCallback callback) {
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance())
                .getUserInfoFromRemote(account, password, new UserInfoDataSource.UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The user is stored in memory and locally before the caller's onSuccess
                        // runs, so isLogin is already true inside it. Errors pass through
                        // unchanged, and a null callback is allowed.
                        user = userInfo;
                        UserInfoLocalDataSource.getInstance().saveUserInfo(mContext, userInfo);
                        if (callback != null) callback.onSuccess(userInfo);
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        PelvadorCallback.ErrorCallback(callback, errorCode, reason);
                    }
                });
    }

    /**
     * 观看端活动信息：先走新版接口，活动只支持旧版（512502/512503）时改走旧版接口
     *
     * @param role 观看类型：1 直播，4 回放
     */
    public static void initWatch(final String webinarId, final String email, final String nickName, final String pass, int role,
                                 final WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        // Read once here, so a login that finishes during the request does not change the user id
        // sent to either API.
        final String userId = getUserId();
        WebinarInfoRemote.getInstance().getWatchWebinarInfo(webinarId, nickName, email, pass, userId, "", new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                // 新版接口的结果在网络线程上到达，观看页要在主线程上建界面
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onWebinarInfoLoaded(jsonStr, webinarInfo));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Only these two codes lead to the fallback, which calls the older repository with
                // the same arguments and the caller's callback. Any other error goes straight to
                // the caller.
                if (errorCode == CoreApiConstant.ERROR_CODE_OLD_H5 || errorCode == CoreApiConstant.ERROR_CODE_OLD_FLASH) {
                    WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance())
                            .getWatchWebinarInfo(webinarId, nickName, email, pass, userId, "", callback);
                } else {
                    PelvadorCallback.ErrorCallback(callback, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 发起端活动信息，规则同 initWatch
     */
    public static void initBroadcast(final String webinarId, final String broadcastToken, final WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        final String userId = getUserId();
        WebinarInfoRemote.getInstance().getBroadcastWebinarInfo(webinarId, broadcastToken, APP_KEY, APP_SECRET_KEY, userId, new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                // Unlike initWatch, the result is passed on in the thread the newer API delivers
                // it on.
                callback.onWebinarInfoLoaded(jsonStr, webinarInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (errorCode == CoreApiConstant.ERROR_CODE_OLD_H5 || errorCode == CoreApiConstant.ERROR_CODE_OLD_FLASH) {
                    // The older API gets no app key or secret, only the id, token and user id.
                    WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance())
                            .getBroadcastWebinarInfo(webinarId, broadcastToken, userId, callback);
                } else {
                    PelvadorCallback.ErrorCallback(callback, errorCode, errorMsg);
                }
            }
        });
    }
}
