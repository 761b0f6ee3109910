/*
 * Implements the user data source against remote services: login goes through UserNetworkRequest,
 * while chat, custom broadcast, comment and question messages are sent as POSTs through
 * HttpDataSource. Each result is passed to the caller's callback. Success results and HTTP
 * failures are posted through one static Handler bound to the main looper, so those callbacks run
 * on the UI thread; the login error path calls back directly. The singleton and that Handler are
 * created together on the first getInstance call, so every method relies on the object having been
 * obtained that way.
 */
package com.pelvador.business.data.source.newremote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.HttpDataSource;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.UserInfo;
import com.pelvador.business.data.UserInfoData;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.network.UserNetworkRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息实现类
 */
public class UserInfoNewSource implements UserInfoDataSource {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static UserInfoNewSource INSTANCE = null;
    /**
     * Main-looper Handler shared by all callbacks in this class. It is assigned only inside
     * getInstance, which is the only way to get an instance because the constructor is private.
     */
    private static Handler mDelivery;

    private UserInfoNewSource() {
    }

    /**
     * On the first call, creates the instance and the main-looper Handler together. Later calls
     * return the stored instance.
     */
    public static UserInfoNewSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserInfoNewSource();
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return INSTANCE;
    }

    /**
     * Logs in through UserNetworkRequest with the given id and password; the third argument is
     * null. A successful result is posted to the main thread and turned into a UserInfo by
     * dealLoginResponse. An error goes to PelvadorCallback.ErrorCallback with code 20002 and the
     * server message, on whatever thread delivered onError.
     */
    @Override
    public void getUserInfoFromRemote(final String user_id, final String user_pass, final UserInfoCallback callback) {
        UserNetworkRequest.login(user_id, user_pass, null, new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(final VhssUserInfoData data) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        dealLoginResponse(data, user_id, callback);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                PelvadorCallback.ErrorCallback(callback, 20002, message);
            }
        });
    }

    @Override
    public UserInfo getUserInfoFromLocal(Context mContext) {
        return null;
    }

    @Override
    public void saveUserInfo(Context mContext, UserInfo info) {

    }

    @Override
    public void saveAppkey(Context context, String appkey) {

    }

    @Override
    public String getAppkey(Context context) {
        return null;
    }

    @Override
    public void clearUserInfo(Context context) {

    }

    /**
     * Posts a form with the token, event "msg" and a data field holding a JSON object with the
     * text; for example, text "hi" sends data {"text":"hi"}. HTTP 200 counts as success and the
     * body is not parsed. Any other status reports that status code and message, and an
     * IOException reports 20002 with its message. Every outcome is posted to the main thread.
     */
    @Override
    public void sendChat(String url, String token, String text, final RequestCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody.Builder builder = new FormBody.Builder()
                .add("token", token)
                .add("event", "msg")
                .add("data", data.toString());
        HttpDataSource.post(url, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            callback.onSuccess();
                        } else {
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a custom_broadcast form with app_name "pelvador" and the token. A null or empty data
     * object is replaced by a wrapper, so the data field becomes {"data":{}}. A non-empty object
     * such as {"k":1} is sent as it is. Success is decided only by the HTTP status, as in
     * sendChat.
     */
    @Override
    public void sendCustom(String url, final String token, JSONObject data, final RequestCallback callback) {
        FormBody.Builder builder;
        if (data == null || data.length() <= 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("data", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            builder = new FormBody.Builder()
                    .add("app_name", "pelvador")
                    .add("token", token)
                    .add("event", "custom_broadcast")
                    .add("data", json.toString());
        } else {
            builder = new FormBody.Builder()
                    .add("app_name", "pelvador")
                    .add("token", token)
                    .add("event", "custom_broadcast")
                    .add("data", data.toString());
        }
        HttpDataSource.post(url, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            callback.onSuccess();
                        } else {
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts webinar_id, content and user_id to user/send-comment. Unlike sendChat, HTTP 200 is not
     * enough: the JSON code field in the body must also equal 200. For example,
     * {"code":400,"msg":"x"} ends in ErrorCallback(400, "x"). A body that cannot be parsed reports
     * 20002.
     */
    @Override
    public void sendComment(String webinar_id, String content, String user_id, final RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinar_id);
        params.put("content", content);
        params.put("user_id", user_id);
        HttpDataSource.post("user/send-comment", "send-comment", params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread before posting. Only the finished
                // string crosses to the main thread, so no network read happens there.
                final String result = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String msg = jsonObj.optString("msg");
                                // optInt returns 0 when code is absent, so a body without it is
                                // reported as error code 0 together with its msg.
                                int code = jsonObj.optInt("code");
                                if (code == 200) {
                                    callback.onSuccess();
                                } else {
                                    PelvadorCallback.ErrorCallback(callback, code, msg);
                                }
                            } catch (JSONException e) {
                                PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                                e.printStackTrace();
                            } catch (Exception e) {
                                PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts user_id, webinar_id and content to question/addques. With a null callback, the
     * response body is still read but nothing is posted. Otherwise, HTTP 200 bodies are checked by
     * dealQuestionResult and other statuses report the HTTP code and message.
     */
    @Override
    public void sendQuestion(String user_id, String webinar_id, String content, final RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("webinar_id", webinar_id);
        params.put("content", content);
        HttpDataSource.post("question/addques", "addques", params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                if (callback != null) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.code() == 200) {
                                dealQuestionResult(result, callback);
                            } else {
                                PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理登录返回结果
     */
    private void dealLoginResponse(VhssUserInfoData data, String account, UserInfoCallback callback) {
        // Copies user_id, avatar and nick_name from the login result and takes account from the id
        // the caller logged in with. A null callback returns here, which skips both the
        // notification and the SDK-wide store below.
        if (callback == null) return;
        UserInfo userInfo = new UserInfo();
        userInfo.user_id = data.user_id;
        userInfo.account = account;
        userInfo.avatar = data.avatar;
        userInfo.nick_name = data.nick_name;
        // The caller is notified before the SDK-wide user info is stored, so code inside onSuccess
        // still sees the previous PelvadorSDK user data.
        callback.onSuccess(userInfo);
        // Stores the user in PelvadorSDK as the JSON string of a UserInfoData. It is built from
        // the same id, nickname and avatar plus four fixed string values.
        PelvadorSDK.getInstance().setUserInfo(new UserInfoData(userInfo.user_id, userInfo.nick_name, userInfo.avatar,
                "2", "1", "1", "0").toJsonString());
    }

    /**
     * 处理提问返回结果
     */
    private void dealQuestionResult(String result, RequestCallback callback) {
        // Success requires the JSON code field to be 200. Any other value, including 0 when code
        // is missing, is reported with the body's msg. JSONException and any other exception
        // report 20002 with the exception message.
        try {
            JSONObject jsonObj = new JSONObject(result);
            String msg = jsonObj.optString("msg");
            int code = jsonObj.optInt("code");
            if (code == 200) {
                callback.onSuccess();
            } else {
                PelvadorCallback.ErrorCallback(callback, code, msg);
            }
        } catch (JSONException e) {
            PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
            e.printStackTrace();
        }
    }
}
