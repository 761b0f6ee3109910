/*
 * Loads webinar details for the broadcaster or viewer side through ActivityNetworkRequest, turns
 * the returned WebinarInfoData into a WebinarInfo and hands it to a LoadWebinarInfoCallback. Both
 * public loaders send successful responses to dealResponse. It fills the WebinarInfo, pushes user
 * data into the framework SDK and logging singletons, and starts a login report whose result it
 * ignores. It then fetches chat keyword filters and, on the viewer side only, the newest notice
 * before calling onWebinarInfoLoaded. Request errors are reposted to the main looper through the
 * static Handler that getInstance creates with the singleton, so the Handler exists before any
 * load can run.
 */
package com.pelvador.business.data;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvador.business.R;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.common.LoginPointManger;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.httpclient.utils.OKHttpUtils;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.NoticeListInfoData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.ActivityNetworkRequest;
import com.pelvador.vhss.network.ChatNetworkRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.VssSdk;

public class WebinarInfoRemote {
    private static final String TAG = WebinarInfoRemote.class.getName();
    /**
     * Lazily created by getInstance; the constructor is private, so getInstance is the only way to
     * obtain an instance.
     */
    private static WebinarInfoRemote INSTANCE = null;
    /**
     * Bound to the main looper and used only to move error callbacks onto the main thread.
     */
    private static Handler mDelivery;

    private WebinarInfoRemote() {

    }

    /**
     * Creates the singleton and the main-looper Handler together on the first call, and returns
     * the same instance afterwards.
     */
    public static WebinarInfoRemote getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WebinarInfoRemote();
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return INSTANCE;
    }

    /**
     * 主播端获取直播具体信息
     *
     * @param pelvadorId  用户id
     * @param callback 回调
     */
    public void getBroadcastWebinarInfo(String id, final String broadcastToken, String appid, String appsecret, final String pelvadorId, final WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        // Passes an empty string as the second argument; broadcastToken is not sent with the
        // request and only travels on to dealResponse.
        ActivityNetworkRequest.getLiveInfo(id, "", appid, appsecret, new CallBack<WebinarInfoData>() {
            @Override
            public void onSuccess(WebinarInfoData data) {
                // Unlike onError, success is not reposted through mDelivery, so dealResponse runs
                // on whatever thread CallBack delivers on.
                dealResponse(false, pelvadorId, broadcastToken, data, callback);
                LogReporter.getInstance().onCollection("2003", false, null);
            }

            @Override
            public void onError(final int eventCode, final String msg) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is recorded with setErr before the collection call, so the
                        // error report carries it; the success path reports the same event code
                        // without it.
                        LogReporter.getInstance().setErr(msg);
                        LogReporter.getInstance().onCollection("2003", false, null);
                        PelvadorCallback.ErrorCallback(callback, eventCode, msg);
                    }
                });

            }
        });
    }

    /**
     * 观看端获取活动信息
     *
     * @param protectToken 保护密码鉴权tokent
     * @param watchToken   预览口令鉴权token
     * @param pelvadorId      用户id
     * @param callback     回调
     */
    public void getWatchWebinarInfo(String id, String watchToken, final String protectToken, final String visitorKey, final String pelvadorId, String appid, final WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        // Null appid, protectToken and visitorKey become empty strings before sending; watchToken
        // is passed through unchanged.
        ActivityNetworkRequest.getWatchInfo(id, appid == null ? "" : appid, watchToken, protectToken == null ? "" : protectToken, visitorKey == null ? "" : visitorKey, new CallBack<WebinarInfoData>() {
            @Override
            public void onSuccess(WebinarInfoData data) {
                // The viewer passes an empty broadcastToken, so dealResponse always falls back to
                // "access_token" on this path.
                dealResponse(true, pelvadorId, "", data, callback);
            }

            @Override
            public void onError(final int eventCode, final String msg) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the failure path reports here, with an empty JSONObject as extra
                        // data.
                        LogReporter.getInstance().onCollection("2004", false, new JSONObject());
                        PelvadorCallback.ErrorCallback(callback, eventCode, msg);
                    }
                });
            }
        });
    }

    /**
     * 处理返回结果
     *
     * @param result 结果
     */
    private void dealResponse(final boolean isWatch, final String pelvadorId, final String broadcastToken, final WebinarInfoData result, final WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        // While versionRollBack is set, every load ends with error 20022 and no WebinarInfo is built.
        // Nothing is reported or requested.
        if (PelvadorSDK.versionRollBack) {
            if (callback != null) {
                callback.onError(20022, PelvadorSDK.mContext.getString(R.string.error_server));
            }
            return;
        }
        final WebinarInfo webinarInfo = new WebinarInfo();
        // Copies the response first; the assignments below then overwrite or add the specific
        // fields.
        webinarInfo.setWebinarInfoData(result);
        // Uses webinarInfo.join_id only when PelvadorSDK.getUserId() is exactly the empty string.
        LogReporter.getInstance().setUserid(("".equals(PelvadorSDK.getUserId()) ? webinarInfo.join_id : PelvadorSDK.getUserId()));
        // Chat is forbidden only when is_gag equals 1; any other value, 0 included, leaves chat
        // open.
        webinarInfo.chatforbid = result.join_info.is_gag == 1;//聊天禁言状态
        webinarInfo.webinar_id = result.webinar.id;
        webinarInfo.vss_room_id = result.interact.room_id;
        webinarInfo.join_id = result.join_info.getJoin_id();
        //第三方用户id
        webinarInfo.user_id = result.join_info.third_party_user_id;
        webinarInfo.cheat_num = result.cheat_num;
        webinarInfo.versionType = "6.0.4";
        webinarInfo.cast_screen = result.cast_screen;
        // Mode "3" gives "1" and every other mode gives "0"; for example, mode "2" yields "0".
        webinarInfo.is_interact = TextUtils.equals(result.webinar.mode, "3") ? "1" : "0";
        webinarInfo.is_new_version = 3;
        // Only mode "1" selects layout 2; modes "2" and "3", and a null mode (equals returns
        // false), all give layout 3.
        if ("1".equals(result.webinar.mode)) {//视频直播
            webinarInfo.layout = 2;
        } else {
            webinarInfo.layout = 3;
        }
        webinarInfo.webinar_type = result.webinar.mode;//1：视频直播；2：音频直播；3：互动直播
        webinarInfo.status = WebinarInfoData.getStatusStr(result.webinar.type);//webinar_状态(1:直播;2:预告;3:结束;4:点播)
        webinarInfo.broadcastToken = TextUtils.isEmpty(broadcastToken) ? "access_token" : broadcastToken;// appid模式时用的token_标志
        // Sets the VssSdk user id only when none is set yet, so the third-party id from the first
        // load is kept for later loads.
        if (TextUtils.isEmpty(VssSdk.getInstance().getUserId())) {
            VssSdk.getInstance().setUserId(result.join_info.third_party_user_id);
        }
        // The SSO form of UserInfoData, with the kick id and the kick mark joined to the webinar
        // id, is used only when SSO is enabled (1) and the status is 1 or 2. Every other case
        // takes the shorter constructor below.
        if (result.ssoBean != null && result.ssoBean.enabled == 1 && (webinarInfo.status == 1 || webinarInfo.status == 2)) {
            // An empty or null role_name defaults to "2". This branch serializes with
            // onlineToString, while the other branch uses toJsonString.
            UserInfoData userInfo = new UserInfoData(result.join_info.third_party_user_id,
                    result.join_info.nickname, result.join_info.avatar, TextUtils.isEmpty(result.join_info.role_name) ? "2" : result.join_info.role_name, "3", "1", String.valueOf(result.join_info.is_gag), result.ssoBean.kick_id, LoginPointManger.getKickMark() + result.webinar.id);
            // The audience flag mirrors isWatch: true on the viewer side, false on the broadcaster
            // side.
            if (isWatch) {
                userInfo.audience = true;
            } else {
                userInfo.audience = false;
            }
            userInfo.setPrivacies(result.join_info.privacies);
            com.pelvador.framework.PelvadorSDK.getInstance().setUserInfo(userInfo.onlineToString());
        }else{
            UserInfoData userInfo = new UserInfoData(result.join_info.third_party_user_id,
                    result.join_info.nickname, result.join_info.avatar, TextUtils.isEmpty(result.join_info.role_name) ? "2" : result.join_info.role_name, "3", "1", String.valueOf(result.join_info.is_gag));
            if (isWatch) {
                userInfo.setAudience(true);
            } else {
                userInfo.setAudience(false);
            }
            userInfo.setPrivacies(result.join_info.privacies);
            com.pelvador.framework.PelvadorSDK.getInstance().setUserInfo(userInfo.toJsonString());
        }
        // Without tool status data, use_doc, question_status and hands_up keep their WebinarInfo
        // defaults.
        if (result.roomToolsStatusData != null) {
            webinarInfo.use_doc = result.roomToolsStatusData.is_doc;
            webinarInfo.question_status = result.roomToolsStatusData.question_status;
            webinarInfo.hands_up = String.valueOf(result.roomToolsStatusData.is_handsup);
        }
        // A Watermark object is always attached, even when the watermark is off; its fields keep
        // their defaults unless watermark_open is 1.
        WebinarInfo.Watermark watermark = new WebinarInfo.Watermark();
        if (result.watermarkInfoData != null && result.watermarkInfoData.watermark_open == 1) {
            // img_alpha is scaled from a percentage to a fraction: 80 becomes 0.8f.
            watermark.imgAlpha = (float) (result.watermarkInfoData.img_alpha * (0.01));
            watermark.imgUrl = result.watermarkInfoData.img_url;
            watermark.imgPosition = result.watermarkInfoData.img_position;
        }
        webinarInfo.watermark = watermark;
        // report_extra is stored on both sides, but the LogInfo singleton is updated only for
        // viewers.
        if (result.report_data != null) {
            webinarInfo.report_extra = result.report_data.report_extra;
            if (isWatch) {
                LogInfo.getInstance().setExtraData(webinarInfo.report_extra);
                LogInfo.getInstance().vfid = result.report_data.vfid;
                LogInfo.getInstance().vid = result.report_data.vid;
                LogInfo.getInstance().guid = result.report_data.guid;
                LogInfo.getInstance().setSaasHasBiz(true, result.report_data.biz_id);
            }
        }
        // Real, virtual and shown counts are copied only when the pv block exists; online is
        // handled the same way below.
        if (result.pv != null) {
            webinarInfo.pv = result.pv.real;
            webinarInfo.pvVirtual = result.pv.virtual;
            webinarInfo.pvShow = result.pv.show;
        }
        if (result.online != null) {
            webinarInfo.online = result.online.real;
            webinarInfo.onlineVirtual = result.online.virtual;
            webinarInfo.onlineShow = result.online.show;
        }
        // Starts the login report before the keyword fetch; onWebinarInfoLoaded does not wait for
        // it.
        report(webinarInfo);
        // Every path, success or error, ends in onWebinarInfoLoaded. The broadcaster gets it at
        // once, and the viewer only after the notice request settles.
        ChatNetworkRequest.getKeyword(result.interact.room_id, new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The list starts empty, so missing "list" or unparsable JSON still sets filters
                // to an empty list, never null.
                List<String> filterStrList = new ArrayList<>();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // optString turns non-string items into their string form instead of
                            // throwing.
                            filterStrList.add(array.optString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webinarInfo.filters = filterStrList;
                if (isWatch) {
                    // Only the first entry of the returned list is used as the notice.
                    ActivityNetworkRequest.getNoticeList(result.interact.room_id, 0, 100, new CallBack<NoticeListInfoData>() {
                        @Override
                        public void onSuccess(NoticeListInfoData noticeListInfoData) {
                            // A non-empty list gives a notice from the first entry; its content
                            // stays at the default when that entry has no content object.
                            if (noticeListInfoData != null && noticeListInfoData.list != null && noticeListInfoData.list.size() > 0) {
                                WebinarInfo.Notice notice = new WebinarInfo.Notice();
                                if (noticeListInfoData.list.get(0).content != null) {
                                    notice.content = noticeListInfoData.list.get(0).content.content;
                                }
                                notice.publish_release_time = noticeListInfoData.list.get(0).created_at;
                                webinarInfo.notice = notice;
                            } else {
                                // An empty or missing list still sets a fresh Notice, so notice is
                                // never null after the keyword success path.
                                webinarInfo.notice = new WebinarInfo.Notice();
                            }
                            // callback is not null-checked here, unlike in the versionRollBack branch.
                            callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                        }

                        @Override
                        public void onError(int eventCode, String msg) {
                            // A failed notice request also sets an empty Notice before delivering
                            // the result.
                            webinarInfo.notice = new WebinarInfo.Notice();
                            callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                        }
                    });
                } else {
                    callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                }
            }

            @Override
            public void onError(int eventCode, String msg) {
                // When the keyword fetch fails, filters are never assigned and keep their
                // WebinarInfo default.
                if (isWatch) {
                    ActivityNetworkRequest.getNoticeList(result.interact.room_id, 0, 100, new CallBack<NoticeListInfoData>() {
                        @Override
                        public void onSuccess(NoticeListInfoData noticeListInfoData) {
                            // Unlike the keyword success branch, an empty list here leaves
                            // webinarInfo.notice untouched instead of setting a fresh Notice.
                            if (noticeListInfoData != null && noticeListInfoData.list != null && noticeListInfoData.list.size() > 0) {
                                WebinarInfo.Notice notice = new WebinarInfo.Notice();
                                if (noticeListInfoData.list.get(0).content != null) {
                                    notice.content = noticeListInfoData.list.get(0).content.content;
                                }
                                notice.publish_release_time = noticeListInfoData.list.get(0).created_at;
                                webinarInfo.notice = notice;
                            }
                            callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                        }

                        @Override
                        public void onError(int eventCode, String msg) {
                            // A notice failure on this path also leaves notice unchanged before
                            // delivering the result.
                            callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                        }
                    });
                } else {
                    callback.onWebinarInfoLoaded(result.toString(), webinarInfo);
                }
            }
        });
    }

    /**
     * Does nothing when reportUrl is empty. Otherwise it sends one GET to reportUrl/login with a
     * fixed k value, an id of "Android" plus the current epoch milliseconds, a random UUID session
     * and the Base64 token from getToken. Failure and response are both ignored.
     */
    private static void report(WebinarInfo webinar) {
        if (webinar == null || TextUtils.isEmpty(PelvadorSDK.reportUrl)) {
            return;
        }
        String appkey = "606001";
        String info_id = "Android" + System.currentTimeMillis();
        String session = UUID.randomUUID().toString();
        String token = getToken(webinar);
        String uri = String.format("%s/login?k=%s&id=%s&s=%s&token=%s", PelvadorSDK.reportUrl, appkey, info_id, session, token);
        // enqueue runs the call asynchronously, so report returns before the request completes.
        Request request = new Request.Builder().url(uri).get().build();
        OKHttpUtils.createOkClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    /**
     * Builds a JSON object from the WebinarInfo's join_id and webinar_id plus fixed os, type and
     * user_agent values, and returns it Base64-encoded.
     */
    private static String getToken(WebinarInfo webinar) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", webinar.join_id);
            json.put("webinar_id", webinar.webinar_id);
            // t_start and entry_time call dateToString separately, so they can differ if a second
            // boundary falls between the two calls.
            json.put("t_start", dateToString());
            json.put("os", "6");
            // ANDROID_ID is read twice; a null or empty value is stored as the empty string.
            String device_id = TextUtils.isEmpty(Settings.Secure.getString(PelvadorSDK.mContext.getContentResolver(), Settings.Secure.ANDROID_ID)) ? "" : Settings.Secure.getString(PelvadorSDK.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("device_id", device_id);
            json.put("type", "10");
            json.put("user_agent", "user_agent");
            json.put("entry_time", dateToString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the encoded token on one line, with no line breaks inside the URL query.
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return new String(Base64.encode(json.toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Zero-padded year-month-day and 24-hour time to the second, in the device's default time
     * zone.
     */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns the current local time in TIME_PATTERN, or the empty string if formatting throws.
     */
    public static String dateToString() {
        // A fresh formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between concurrent callers.
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_PATTERN);
        try {
            Calendar calendar = Calendar.getInstance();
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
