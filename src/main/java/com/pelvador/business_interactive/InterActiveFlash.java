/*
 * Implements Rtc with VHILSS for media and MessageServer for messages; InterActive picks it when
 * the legacy info has no vss_token. initWebinarInfo must run first: it stores the webinar
 * information, hands it to the message server and builds the room's data-report JSON. publish and
 * switchDevice then read that information without null checks. Media calls go to VHILSS, while
 * unpublish and switchDevice also notify the server through InteractiveRepository, using the
 * user's own join_id as both the acting and the receiving member.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.InteractiveRepository;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.InteractiveRemoteDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.business.utils.PhoneUtil;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONException;
import org.json.JSONObject;

class InterActiveFlash extends Rtc {
    private VHILSS vhilss;
    private MessageServer messageServer;

    public InterActiveFlash(Context context, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        this(context, true, roomCallback, messageCallback);
    }

    /**
     * Creates the VHILSS engine and the message server at construction, so both exist for any
     * instance built through these constructors.
     */
    public InterActiveFlash(Context context, boolean softEchoCanceller, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        vhilss = new VHILSS(context, softEchoCanceller, roomCallback);
        mContext = context;
        messageServer = new MessageServer();
        messageServer.setCallback(messageCallback);
    }

    @Override
    public void initWebinarInfo(WebinarInfo webinarInfo, RequestCallback callback) {
        // Completes synchronously: callback.onSuccess runs before this method returns, with no
        // network round trip.
        InterActiveFlash.this.webinarInfo = webinarInfo;
        messageServer.setWebinarInfo(webinarInfo);
        // Must come after the assignment above, because the report reads join_id, webinar_id and
        // data_report from webinarInfo.
        getDataCollectionStr();
        if (callback == null) return;
        callback.onSuccess();
    }

    /**
     * 获取埋点数据
     */
    private void getDataCollectionStr() {
        // Builds the report fields: BU, a fixed pf of 5, the stored appkey, join_id as uid, and
        // the webinar id as both aid and biz_id. It also adds the data_report vid, vfid and host,
        // vtype "2" and the PhoneUtil.getIMEI value, and fills the other biz fields with empty
        // strings. webinarInfo.data_report must be non-null, since only JSONException is caught.
        // The JSON is handed to the VHILSS room as report log data.
        if (vhilss == null) return;
        UserInfoRepository instance = UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance());
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("bu", PelvadorSDK.BU);
            dataJson.put("pf", 5);
            dataJson.put("app_id", instance.getAppkey(mContext));
            dataJson.put("uid", webinarInfo.join_id);
            dataJson.put("aid", webinarInfo.webinar_id);
            dataJson.put("vid", webinarInfo.data_report.vid);
            dataJson.put("vfid", webinarInfo.data_report.vfid);
            dataJson.put("host", webinarInfo.data_report.host);
            dataJson.put("vtype", "2");//互动类型
            dataJson.put("ndi", PhoneUtil.getIMEI(mContext));
            dataJson.put("biz_role", "");
            dataJson.put("biz_id", webinarInfo.webinar_id);
            dataJson.put("biz_des01", "");
            dataJson.put("biz_des02", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vhilss.mRoom.setReportLogData(dataJson);
    }

    @Override
    public void enterRoom() {
        if (vhilss == null || webinarInfo == null) return;
        JSONObject object = new JSONObject();
        try {
            object.put("join_uid", webinarInfo.join_id);
            object.put("join_uname", webinarInfo.nick_name);
            object.put("join_role", webinarInfo.role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty enterToken skips entering the room and calls nothing back. Otherwise, the join
        // JSON with id, nickname and role name goes to VHILSS with the token.
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.enterToken) || vhilss == null) return;
        vhilss.enterRoom(webinarInfo.enterToken, object.toString());
    }

    @Override
    public void publish() {
        if (vhilss == null) return;
        // Passes the join id for both VHILSS arguments.
        vhilss.publish(webinarInfo.join_id, webinarInfo.join_id);
    }

    @Override
    public void unpublish(final RequestCallback callback) {
        if (vhilss == null) return;
        // Unpublishes the local stream first. The server's not-speak request follows only when
        // webinarInfo is set, and its result is passed on to the caller's callback, if there is
        // one.
        vhilss.unpublish();
        if (webinarInfo == null) return;
        InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance()).onDownMic(webinarInfo.join_id, webinarInfo.webinar_id, webinarInfo.join_id, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if (callback == null) {
                    return;
                }
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void leaveRoom() {
        if (vhilss == null) return;
        vhilss.leaveRoom();
    }

    @Override
    public void switchCamera() {
        // Needs an existing local stream; before one exists, the call is ignored.
        if (vhilss == null || vhilss.mLocalStream == null) return;
        vhilss.mLocalStream.switchCamera();
    }

    /**
     * Only tells the server through onSwitchDevice, with the user's own join_id as both sender and
     * receiver; local media is not changed here. webinarInfo must already be set.
     */
    @Override
    public void switchDevice(int device, int status, final RequestCallback callback) {
        // The status goes out as the server's type field.
        InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance()).onSwitchDevice(webinarInfo.join_id, webinarInfo.webinar_id, device, status, webinarInfo.join_id, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if (callback == null) {
                    return;
                }
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void setLocalView(VHRenderView view, Stream.PelvadorStreamType type, String streamId) {
        if (vhilss == null) return;
        vhilss.setLocalView(view, type, streamId);

    }

    @Override
    public void setDefinition(int type) {
        if (vhilss == null) return;
        vhilss.setDefinition(type);
    }

    @Override
    public Stream getLocalStream() {
        if (vhilss != null)
            return vhilss.getLocalStream();
        return null;
    }

    @Override
    public void onDestroy() {
        // Destroys the media engine and disconnects the message server. Each step is guarded
        // separately, so a missing engine does not stop the disconnect.
        if (vhilss != null)
            vhilss.destory();
        if (messageServer != null) {
            messageServer.disconnect();
        }
    }
}
