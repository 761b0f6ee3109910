/*
 * Sends the interactive-room control requests as parameter POSTs through HttpDataSource: switching
 * a member's device, and taking a member off the mic. Both requests share one flow. A transport
 * failure reports code 20002, an HTTP 200 body goes to parseJsonForBase to check its JSON code
 * field, and any other status reports the HTTP code and message. Results reach the main thread
 * through a static Handler created with the singleton in getInstance.
 */
package com.pelvador.business.data.source.remote;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.HttpDataSource;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.source.InteractiveDataSource;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动接口网络请求类实现类
 */
public class InteractiveRemoteDataSource implements InteractiveDataSource {
    private static final String TAG = InteractiveRemoteDataSource.class.getName();
    private static InteractiveRemoteDataSource INSTANCE = null;
    /**
     * Main-looper Handler, assigned together with INSTANCE on the first getInstance call.
     */
    private static Handler mDelivery;

    private InteractiveRemoteDataSource() {

    }

    public static InteractiveRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InteractiveRemoteDataSource();
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return INSTANCE;
    }

    /**
     * Sends join_uid, webinar_id and receive_uid, plus device and type converted to decimal
     * strings; for example, device 1 and type 0 become "1" and "0". The keys differ from the
     * parameter names: join_id goes out as join_uid and receive_id as receive_uid.
     */
    @Override
    public void onSwitchDevice(String join_id, String webinar_id, final int device, final int type, String receive_id, final RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("join_uid", join_id);
        params.put("webinar_id", webinar_id);
        params.put("device", String.valueOf(device));
        params.put("type", String.valueOf(type));
        params.put("receive_uid", receive_id);
        HttpDataSource.post("interact/switch-device", "switch-device", params, new Callback() {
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
                // A null callback ends the handling here, before the body is read or anything is
                // posted.
                if (callback == null) return;
                // The body is read on the OkHttp callback thread, and only the resulting string is
                // handed to the main thread.
                final String result = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            parseJsonForBase(result, callback);
                        } else {
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as onSwitchDevice, posting join_uid, webinar_id and receive_uid to
     * interact/not-speak.
     */
    @Override
    public void onDownMic(String join_id, String webinar_id, String receive_id, final RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("join_uid", join_id);
        params.put("webinar_id", webinar_id);
        params.put("receive_uid", receive_id);
        HttpDataSource.post("interact/not-speak", "not-speak", params, new Callback() {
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
                if (callback == null) return;
                final String result = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            parseJsonForBase(result, callback);
                        } else {
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the server JSON to the callback: code 200 calls onSuccess, and anything else calls
     * onError with that code and msg. For example, {"code":500,"msg":"busy"} gives onError(500,
     * "busy"), and a body lacking code gives onError(0, msg). Both callers have already returned
     * when the callback is null.
     */
    private void parseJsonForBase(String result, RequestCallback callback) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            String msg = jsonObj.optString("msg");
            int code = jsonObj.optInt("code");
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
