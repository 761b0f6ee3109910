/*
 * Acts as the front for an interactive room. init fetches the webinar information, picks a
 * concrete Rtc implementation from the result and hands it that information; later room calls are
 * forwarded to that implementation. The newer watch-info request is tried first and yields
 * InterActiveH5New. If it fails with one of two legacy error codes, the older interactive-info
 * request runs and yields InterActiveFlash or InterActiveH5, depending on vss_token. Until an
 * implementation is chosen, the forwarding methods do nothing or return null.
 */
package com.pelvador.business_interactive;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelvador.business.ErrorCode;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemote;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.InteractiveDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.api.CoreApiConstant;

public class InterActive extends Rtc {

    /**
     * Implementation chosen by init. It is null until a webinar information request succeeds, and
     * each successful init replaces it.
     */
    private Rtc rtc;

    /**
     * Uses true for softEchoCanceller.
     */
    public InterActive(Context context, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        this(context, true, roomCallback, messageCallback);
    }

    /**
     * Stores the settings in fields inherited from Rtc, so init can pass the same context,
     * echo-canceller flag and callbacks to whichever implementation it creates.
     */
    public InterActive(Context context, boolean softEchoCanceller, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        mContext = context;
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
        this.softEchoCanceller = softEchoCanceller;
    }

    public void init(String webinar_id,
                     final String nick_name,
                     final String email,
                     final String pass,
                     final RequestCallback callback) {
        // A logged-in user is identified by id. Without a login, both a nickname and an email are
        // required; for example, nick_name "a" with an empty email is rejected with 20003.
        String user_id = PelvadorSDK.isLogin() ? PelvadorSDK.user.user_id : "";
        if (TextUtils.isEmpty(user_id) && (TextUtils.isEmpty(nick_name) || TextUtils.isEmpty(email))) {
            PelvadorCallback.ErrorCallback(callback, 20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }

        // The camera permission check runs only when SDK_INT is above 23, that is API level 24 and
        // up. Lower levels go straight to the request.
        if (Build.VERSION.SDK_INT > 23 && ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PelvadorCallback.ErrorCallback(callback, 20003, mContext.getString(R.string.check_permission_setting));
            return;
        }

        WebinarInfoRemote.getInstance().getWatchWebinarInfo(webinar_id, nick_name, email, pass, user_id, "", new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String key, WebinarInfo webinarInfo) {
                // webinarInfo is assigned before rtc on both success paths, so once rtc is
                // non-null, the webinarInfo guards in the forwarding methods pass as well.
                InterActive.this.webinarInfo = webinarInfo;
                rtc = new InterActiveH5New(mContext, softEchoCanceller, roomCallback, messageCallback);
                rtc.initWebinarInfo(webinarInfo, callback);
            }

            @Override
            public void onError(int code, String msg) {
                // Only these two legacy codes fall back to the older request. Any other error goes
                // straight to the caller's onError.
                if (code == CoreApiConstant.ERROR_CODE_OLD_H5 || code == CoreApiConstant.ERROR_CODE_OLD_FLASH) {//H5互动老接口 请求
                    WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance()).getInteractiveInfo(webinar_id, nick_name, email, pass, user_id, new InteractiveDataSource.InteractiveCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            WebinarInfo webinarInfo = (WebinarInfo) result;
                            InterActive.this.webinarInfo = webinarInfo;
                            // An empty vss_token selects the Flash-based implementation, and a
                            // present one selects the H5 implementation.
                            if (TextUtils.isEmpty(webinarInfo.vss_token)) {
                                rtc = new InterActiveFlash(mContext, softEchoCanceller, roomCallback, messageCallback);
                            } else {
                                rtc = new InterActiveH5(mContext, softEchoCanceller, roomCallback, messageCallback);
                            }
                            rtc.initWebinarInfo(webinarInfo, callback);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * Silently does nothing until init has chosen an implementation, as do publish, unpublish,
     * switchCamera and switchDevice.
     */
    public void enterRoom() {
        if (webinarInfo == null || rtc == null) {
            return;
        }
        rtc.enterRoom();
    }

    public void publish() {
        if (webinarInfo == null || rtc == null) return;
        rtc.publish();
    }

    public void unpublish(RequestCallback callback) {
        if (webinarInfo == null || rtc == null) return;
        rtc.unpublish(callback);
    }

    /**
     * Checks only rtc, like setLocalView, setDefinition, getLocalStream and onDestroy, so these
     * work whenever an implementation exists.
     */
    public void leaveRoom() {
        if (rtc == null) return;
        rtc.leaveRoom();
    }

    public void switchCamera() {
        if (webinarInfo == null || rtc == null) return;
        rtc.switchCamera();
    }

    public void setLocalView(VHRenderView view, Stream.PelvadorStreamType type, String streamId) {
        if (rtc == null) return;
        rtc.setLocalView(view, type, streamId);
    }

    public void setDefinition(int def) {
        if (rtc == null) return;
        rtc.setDefinition(def);
    }

    public Stream getLocalStream() {
        if (rtc != null)
            return rtc.getLocalStream();
        return null;
    }

    public void switchDevice(int device, int status, RequestCallback callback) {
        if (webinarInfo == null || rtc == null) return;
        rtc.switchDevice(device, status, callback);
    }

    public void onDestroy() {
        if (rtc == null) return;
        rtc.onDestroy();
    }

}
