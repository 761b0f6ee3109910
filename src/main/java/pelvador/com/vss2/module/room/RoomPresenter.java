/*
 * Manages one live-room session: enterRoom stores the token and room id, loads the room through a
 * chain of requests (room info, then attributes, then user status), opens and joins a VHIM channel
 * and reports the device state. Session state (token, room id, roomInfo) is held at class level,
 * and the inner MsgListener both reads and updates it. Most other methods post one form request to
 * a VSS endpoint built from that stored state; several first check a role permission or whether a
 * room has been entered. Incoming IM messages are parsed by service_type and by the "type" key in
 * their data, then sent to every registered message listener. leaveRoom leaves the channel and
 * clears the listeners and the state, so later calls need a new enterRoom.
 */
package pelvador.com.vss2.module.room;

import android.text.TextUtils;
import android.util.Log;

import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.ims.VHIM;
import com.pelvador.message.ConnectServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.VssSdk;
import pelvador.com.vss2.data.MessageData;
import pelvador.com.vss2.data.ResponseAttributes;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseImMessageInfo;
import pelvador.com.vss2.data.ResponseJe;
import pelvador.com.vss2.data.ResponsePushInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.data.ResponseScrollingInfo;
import pelvador.com.vss2.data.ResponseUserStatus;
import pelvador.com.vss2.data.UserInfoData;
import pelvador.com.vss2.data.VssMessageAnnouncementData;
import pelvador.com.vss2.data.VssMessageChatData;
import pelvador.com.vss2.data.VssMessageLotteryData;
import pelvador.com.vss2.data.VssMessageQuestionData;
import pelvador.com.vss2.data.VssMessageSignData;
import pelvador.com.vss2.module.role.VssRoleManager;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;
import pelvador.com.vss2.net.VssNetCallback;
import pelvador.com.vss2.utils.VHJSON;
import pelvador.com.vss2.utils.exception.ApiException;
import pelvador.com.vss2.utils.exception.CustomException;
import pelvador.com.vss2.utils.rxutils.BasePresenter;

/**
 * vssToken, roomId and roomInfo are reached through the class name, so they are static and shared
 * by all instances. im, the connection listener and the message listener list belong to each
 * instance.
 */
class RoomPresenter extends BasePresenter implements IRoomPresenter {
    /**
     * Created only in enterRoom's success path, and only when it is still null. leaveRoom leaves
     * it and sets it back to null. While it is null, sendMsg and sendImageMsg report an error and
     * setVssCallBackListener drops its listener.
     */
    private VHIM im;
    private final String TAG = "RoomPresenter";
    //    获取房间信息
    public ResponseRoomInfo getInfo() {
        // Returns the shared room info. It is null before room/get answers and again after
        // leaveRoom. It is set as soon as room/get returns data, before attributes and user status
        // are attached, so a caller may see it partly filled.
        return roomInfo;
    }

    /**
     * Runs the requests in a fixed order: room/get, then getAttributes, then getUserStatus. A
     * failed attributes or status step does not fail the chain; an empty object is put in its
     * place and the chain goes on. For example, if attributes fail and status succeeds, roomInfo
     * gets an empty ResponseAttributes, the server's user status, and the user's is_banned copied
     * from that status. Only a transport failure, an empty body, a non-200 code, null data, or
     * roomInfo being cleared midway reaches callBack.onError.
     */
    private void getRoomInfo(String vssToken, String roomId, final CallBack<ResponseRoomInfo> callBack) {

        HashMap<String, String> maps = getDefaultParam(vssToken, roomId, 2);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(maps).setUrl(createVssUrl("room/get")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new IVHNetCallback() {
            @Override
            public void onFailure(VHNetResponse vhNetResponse, Exception e) {
                if (callBack != null) {
                    // CustomException turns the HTTP response code and the exception into an
                    // ApiException, whose code and message are passed to the caller.
                    ApiException exception = CustomException.handleException(vhNetResponse.getResponseCode(), e);
                    callBack.onError(exception.getCode(), exception.getMessage());
                }
            }

            @Override
            public void response(VHNetResponse vhNetResponse) {
                // A missing response or an empty body is reported as -1 before any parsing is
                // tried.
                if (vhNetResponse == null || TextUtils.isEmpty(vhNetResponse.getResult())) {
                    if (callBack != null)
                        callBack.onError(-1, "room data error");
                    return;
                }
                // ResponseJe parses the body into a code, a message and typed data. Only code 200
                // is treated as success.
                ResponseJe<ResponseRoomInfo> responseJe = new ResponseJe<ResponseRoomInfo>(vhNetResponse.getResult(), ResponseRoomInfo.class);
                if (responseJe.getCode() == 200) {

                    // The shared field is written before the follow-up requests because
                    // getUserStatus reads roomInfo.getThird_party_user_id() to fill account_id.
                    roomInfo = responseJe.getData();
                    if (roomInfo == null) {
                        if (callBack != null)
                            callBack.onError(-1, "房间信息加载失败");
                        return;
                    }

                    // The user info comes from the JSON held by PelvadorSDK. When that does not
                    // parse, a new object is filled from VssSdk's avatar and nickname, with the
                    // nickname set under both spellings. The user id, role and device fields below
                    // are then set in both cases.
                    UserInfoData currentUserInfo = VHJSON.parseObject(PelvadorSDK.getInstance().getmUserInfo(), UserInfoData.class);
                    if (currentUserInfo == null) {
                        currentUserInfo = new UserInfoData();
                        currentUserInfo.setAvatar(VssSdk.getInstance().getAvatar());
                        currentUserInfo.setNick_name(VssSdk.getInstance().getNickName());
                        currentUserInfo.setNickname(VssSdk.getInstance().getNickName());
                    }
                    currentUserInfo.setThird_party_user_id(roomInfo.getThird_party_user_id());
                    currentUserInfo.setRole_name(roomInfo.getRole_name());
                    // Both device fields are set to these fixed strings whether the user info came
                    // from the SDK JSON or was built from VssSdk.
                    currentUserInfo.setDevice_type("3");
                    currentUserInfo.setDevice_status("1");
                    // currentUserInfo may be reassigned above, so it is not effectively final.
                    // This final copy lets the anonymous callbacks capture it.
                    UserInfoData finalUserInfo = currentUserInfo;
                    getAttributes(new CallBack<ResponseAttributes>() {
                        @Override
                        public void onSuccess(ResponseAttributes data) {
                            // roomInfo is checked again in every nested callback because leaveRoom
                            // can set it to null while a request is still running.
                            if (roomInfo == null) {
                                if (callBack != null)
                                    callBack.onError(-1, "房间信息加载失败");
                                return;
                            }
                            roomInfo.setAttributes(data);
                            getUserStatus(new CallBack<ResponseUserStatus>() {
                                @Override
                                public void onSuccess(ResponseUserStatus data) {
                                    if (roomInfo == null) {
                                        if (callBack != null)
                                            callBack.onError(-1, "房间信息加载失败");
                                        return;
                                    }
                                    // When the status call succeeds with null data, the user info
                                    // is stored without an is_banned value and roomInfo's user
                                    // status is left as it was.
                                    if (data == null) {
                                        VssSdk.getInstance().setUserInfo(finalUserInfo);
                                        callBack.onSuccess(roomInfo);
                                    } else {
                                        roomInfo.setUserStatus(data);
                                        // The banned flag from the server is copied into the user
                                        // info saved on VssSdk, so both sides agree after entering
                                        // the room.
                                        finalUserInfo.setIs_banned(data.getIs_banned());
                                        VssSdk.getInstance().setUserInfo(finalUserInfo);
                                        callBack.onSuccess(roomInfo);
                                    }

                                }

                                @Override
                                public void onError(int code, String msg) {
                                    if (roomInfo == null) {
                                        if (callBack != null)
                                            callBack.onError(-1, "房间信息加载失败");
                                        return;
                                    }
                                    // An empty status is put in place so that the disable and
                                    // permit handlers in MsgListener, which call
                                    // getUserStatus().setIs_banned, have an object to write to.
                                    // The user is treated as not banned.
                                    roomInfo.setUserStatus(new ResponseUserStatus());
                                    finalUserInfo.setIs_banned("0");
                                    VssSdk.getInstance().setUserInfo(finalUserInfo);
                                    callBack.onSuccess(roomInfo);
                                }
                            });

                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (roomInfo == null) {
                                if (callBack != null)
                                    callBack.onError(-1, "房间信息加载失败");
                                return;
                            }
                            // An empty ResponseAttributes is put in place so that the disable_all
                            // and permit_all handlers can call getAttributes().setAll_banned
                            // without a null object.
                            roomInfo.setAttributes(new ResponseAttributes());
                            // Same status handling as the success branch above, so the result does
                            // not depend on whether attributes loaded.
                            getUserStatus(new CallBack<ResponseUserStatus>() {
                                @Override
                                public void onSuccess(ResponseUserStatus data) {
                                    if (roomInfo == null) {
                                        if (callBack != null)
                                            callBack.onError(-1, "房间信息加载失败");
                                        return;
                                    }
                                    if (data == null) {
                                        VssSdk.getInstance().setUserInfo(finalUserInfo);
                                        callBack.onSuccess(roomInfo);
                                    } else {
                                        roomInfo.setUserStatus(data);
                                        finalUserInfo.setIs_banned(data.getIs_banned());
                                        VssSdk.getInstance().setUserInfo(finalUserInfo);
                                        callBack.onSuccess(roomInfo);
                                    }

                                }

                                @Override
                                public void onError(int code, String msg) {
                                    if (roomInfo == null) {
                                        if (callBack != null)
                                            callBack.onError(-1, "房间信息加载失败");
                                        return;
                                    }
                                    roomInfo.setUserStatus(new ResponseUserStatus());
                                    finalUserInfo.setIs_banned("0");
                                    VssSdk.getInstance().setUserInfo(finalUserInfo);
                                    callBack.onSuccess(roomInfo);
                                }
                            });

                        }
                    });
                } else {
                    // A non-200 reply passes the server's own code and message to the caller.
                    if (callBack != null)
                        callBack.onError(responseJe.getCode(), responseJe.getMsg());
                }

            }
        });
    }

    /**
     * Needs a token and a room id, which only enterRoom sets and leaveRoom clears. VssNetCallback
     * parses the reply into ResponsePushInfo.
     */
    public void roomGetPushInfo(String live_id, CallBack<ResponsePushInfo> callback) {
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callback != null)
                callback.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2);

        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("room/get-push-info")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<ResponsePushInfo>(callback, ResponsePushInfo.class));

    }


    //    开始直播
    @Override
    public void roomStartLive(CallBack<String> callback) {
        // Same entered-room guard as the push-info request. The reply is passed back as a String.
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callback != null)
                callback.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2);

        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("room/start-live")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(callback));

    }

    //    踢出或取消踢出
    @Override
    public void setKicked(String third_party_user_id, String type, final CallBack back) {
        // The permission check runs before any request and needs no entered-room check. Without
        // the permission the caller gets 1001 and the error is logged.
        if (!VssRoleManager.getInstance().canChatKickOut()) {
            if (back != null)
                back.onError(1001, "没有踢出或取消踢出权限");
            Log.e(TAG, "没有踢出或取消踢出权限");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 4);
        // The target is sent as receive_account_id. status carries the caller's type string
        // unchanged, so kicking and un-kicking share this one request.
        values.put("receive_account_id", third_party_user_id);
        values.put("status", type);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/set-kicked")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(back));
    }

    //    流上/下麦
    @Override
    public void setMainScreen(String receive_join_id, String join_id, final CallBack callBack) {
        // There is no permission or room guard here. Both join ids are sent as given.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 4);
        values.put("receive_join_id", receive_join_id);
        values.put("join_id", join_id);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/set-main-screen")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(callBack));
    }

    //    授予/撤销文档白板权限
    @Override
    public void setDocPermission(final String receive_join_id, String join_id, final CallBack back) {
        // Without whiteboard permission the caller gets 1001; unlike setKicked, nothing is logged.
        if (!VssRoleManager.getInstance().canDocwhiteBoard()) {
            if (back != null)
                back.onError(1001, "没有设置文档白板权限权限");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 4);
        values.put("receive_join_id", receive_join_id);
        values.put("join_id", join_id);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/set-doc-permission")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(back));
    }

    //   发送公告
    @Override
    public void sendNotice(String content, final CallBack back) {
        // Passes null instead of the stored token, so this form is built from the room id alone
        // plus content.
        HashMap<String, String> values = getDefaultParam(null, roomId, 2);
        values.put("content", content);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/send-notice")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(back));
    }


    @Override
    public void getUserStatus(final CallBack<ResponseUserStatus> back) {
        // Reads the user id from roomInfo, so roomInfo must already be set. getRoomInfo sets it at
        // step 81 before this call.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 3);
        values.put("account_id", roomInfo.getThird_party_user_id());
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/get-user-status")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<ResponseUserStatus>(back, ResponseUserStatus.class));
    }


    //    结束直播
    @Override
    public void roomEndLive(CallBack<String> callback) {
        // Same guard and request shape as roomStartLive, aimed at room/end-live.
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callback != null)
                callback.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2);

        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("room/end-live")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(callback));

    }

    //     打开/关闭文档演示
    @Override
    public void roomSwitchDoc(String status, CallBack back) {
        // The permission check comes before the room check, so a user without doc-switch
        // permission gets 1001 even when no room has been entered.
        if (!VssRoleManager.getInstance().canDocSwitch()) {
            if (back != null)
                back.onError(1001, "没有文档开关控制权限");
            Log.e(TAG, "没有文档开关控制权限");
            return;
        }
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (back != null)
                back.onError(-1, "NO enter room");
            return;
        }
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 3);
        // The status string is sent unchanged; the caller decides open or close.
        values.put("status", status);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("room/switch-doc")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(back));
    }

    //    离开房间
    @Override
    public void leaveRoom() {
        // The channel is left before the field is nulled, so that the next enterRoom builds a new
        // VHIM instead of reusing the old one.
        if (im != null) {
            im.leave();
            im = null;
        }

        // Listeners do not outlive the room. They must be added again after the next enterRoom.
        messageListenerList.clear();
        // With these cleared, the guarded methods answer "NO enter room", and getRoomInfo
        // callbacks still in flight see null roomInfo and report an error.
        roomInfo = null;
        vssToken = null;
        roomId = null;

    }


    //    进入房间(Join group)
    @Override
    public void enterRoom(String vssToken, String roomId, CallBack callBack) {
        // An empty token or room id fails at once with -1. Nothing is stored in that case.
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callBack != null) {
                callBack.onError(-1, "data error");
            }
        } else {
            // Stored before the request because getRoomInfo's follow-up calls (getAttributes,
            // getUserStatus) read the static token and room id, not the parameters.
            RoomPresenter.vssToken = vssToken;
            RoomPresenter.roomId = roomId;

            getRoomInfo(RoomPresenter.vssToken, RoomPresenter.roomId, new CallBack<ResponseRoomInfo>() {
                @Override
                public void onSuccess(ResponseRoomInfo data) {
                    // Written again even though getRoomInfo already set it; both refer to the data
                    // just delivered.
                    roomInfo = data;
                    // A new channel is built from the room's channel id and access token only when
                    // none exists. A second enterRoom without leaveRoom keeps the old channel and
                    // its listeners.
                    if (im == null) {
                        im = new VHIM(data.getChannel_id(), data.getPaas_access_token());
                        im.setOnMessageListener(new MsgListener());
                        im.setOnConnectChangedListener(new PelvadorConnectService.OnConnectStateChangedListener() {
                            @Override
                            public void onStateChanged(ConnectServer.State state, int code) {
                                // Connection state changes are forwarded only when a listener has
                                // been set through setVssCallBackListener.
                                if (vssCallBackListener != null)
                                    vssCallBackListener.onStateChanged(state, code);
                            }
                        });
                        im.join();
                    }
                    // Reports the device with fixed status and type strings. No callback is given,
                    // so this result is not observed.
                    setDevice("1", "1", null);
                    //获取权限列表
                    if (!VssRoleManager.getInstance().isOpenRole()) {
                        VssRoleManager.getInstance().getAccessList(roomInfo.getThird_party_user_id(), roomInfo.getRole_name(), new CallBack<List<Integer>>() {
                            @Override
                            public void onSuccess(List<Integer> data) {
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Log.e("RoomPresenter", "getAccessList onError:   " + msg);
                            }
                        });
                    }
                    // Success is reported right away, regardless of the access-list request
                    // started above.
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // An error whose message contains "Can not perform" is dropped, and the
                    // caller's callback is never called for it.
                    if(msg!=null&&msg.contains("Can not perform")){
                        return;
                    }
                    if (callBack != null) {
                        callBack.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Receives connection state changes from the IM channel. It is set only while im exists.
     */
    private IVssCallBackListener vssCallBackListener;

    @Override
    public void setVssCallBackListener(IVssCallBackListener listener) {
        // A listener given before enterRoom has created im is discarded and only logged, so this
        // must be called after entering the room.
        if (im != null)
            vssCallBackListener = listener;
        else
            Log.e(TAG, "No enter room");
    }

    @Override
    public void getScrollingInfo(CallBack<ResponseScrollingInfo> callback) {

        // No entered-room guard; the stored token and room id are used as they are.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("scrolling/info")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<ResponseScrollingInfo>(callback, ResponseScrollingInfo.class));

    }

    @Override
    public void getAttributes(CallBack<ResponseAttributes> callBack) {
        // Also used inside getRoomInfo's chain, where it relies on the static token and room id
        // already being set.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 2);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("room/get-attributes")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<ResponseAttributes>(callBack, ResponseAttributes.class));
    }

    //    设置设备状态
    public void setDevice(String status, String type, final CallBack back) {
        // status and type are passed through as strings. enterRoom calls this with "1" and "1".
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 4);

        values.put("status", status);
        values.put("type", type);

        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("inav/set-device")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<String>(back));
    }

    //    普通数据
    @Override
    public void sendMsg(String msg, String type, CallBack callBack) {
        // A null or empty type falls back to "text".
        if (TextUtils.isEmpty(type)) {
            type = "text";
        }

        if (im != null) {
            // Only the exact type "service_custom" goes through sendCustomMsg. Every other type is
            // sent with sendMsg along with its type string.
            if ("service_custom".equals(type)) {
                im.sendCustomMsg(msg, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        if (callBack != null)
                            callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callBack != null)
                            callBack.onError(errorCode, errorMsg);
                    }
                });
            } else {
                im.sendMsg(msg, type, new VHIM.Callback() {
                    @Override
                    public void onSuccess() {
                        if (callBack != null)
                            callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callBack != null)
                            callBack.onError(errorCode, errorMsg);
                    }
                });
            }
        } else {
            // Without a channel, that is before enterRoom succeeds or after leaveRoom, the caller
            // gets -1.
            if (callBack != null)
                callBack.onError(-1, "初始化失败");
        }
    }

    //    图片数据
    @Override
    public void sendImageMsg(String msg, List<String> imageUrls, CallBack callBack) {
        // Text and image URLs go out together in one image-text message. Without a channel the
        // caller gets -1.
        if (im != null) {
            im.sendImageText(msg, imageUrls, new VHIM.Callback() {
                @Override
                public void onSuccess() {
                    if (callBack != null)
                        callBack.onSuccess(null);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callBack == null) return;
                    callBack.onError(errorCode, errorMsg);
                }
            });
        } else {
            if (callBack == null) return;
            callBack.onError(-1, "初始化失败");
        }
    }

    /**
     * Registration order is kept and duplicates are allowed, since add does no check; a listener
     * added twice gets each message twice. remove drops only the first match. leaveRoom clears the
     * list.
     */
    private List<IVssMessageListener> messageListenerList = new ArrayList<>();

    @Override
    public void setVssMessageListener(IVssMessageListener callBackMsg) {
        messageListenerList.add(callBackMsg);
    }

    public void removeVssMessageListener(IVssMessageListener callBackMsg) {
        messageListenerList.remove(callBackMsg);
    }

    /**
     * Handles raw IM strings: each one is parsed into ResponseImMessageInfo, turned into a typed
     * payload, and sent to every registered message listener.
     */
    class MsgListener implements VHIM.OnMessageListener {

        @Override
        public void onMessage(String msg) {
            // Empty messages are ignored before any parsing.
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            try {
                // Messages with no data or no service_type are dropped. Any exception from parsing
                // or from dealMessage is printed and swallowed, so one bad message never stops the
                // listener.
                ResponseImMessageInfo responseImMessageInfo = VHJSON.parseObject(msg, ResponseImMessageInfo.class);
                if (TextUtils.isEmpty(responseImMessageInfo.getData())
                        || TextUtils.isEmpty(responseImMessageInfo.getService_type()))
                    return;
                dealMessage(responseImMessageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Each listener gets its own MessageData with the same key, payload and raw message. Null
         * entries in the list are skipped.
         */
        private void sendMessage(String key, Object data, ResponseImMessageInfo imMessageInfo) {
            if (messageListenerList != null && messageListenerList.size() > 0) {
                for (IVssMessageListener listener : messageListenerList) {
                    if (listener != null) {
                        listener.onMessage(new MessageData<Object>(key, data, imMessageInfo));
                    }
                }
            }
        }

        /**
         * Parses the optional context JSON, takes the message type from data's "type" field, then
         * switches on service_type and then on that type. For example, service_type "service_im"
         * with data {"type":"disable","target_id":"u1"}, while the current user's id is "u1", sets
         * is_banned to "1" and sends key "disable" with a null payload.
         */
        private void dealMessage(ResponseImMessageInfo responseImMessageInfo) {
            JSONObject jsonObject = null;
            JSONObject context = null;
            try {
                if (!TextUtils.isEmpty(responseImMessageInfo.getContext())) {
                    context = new JSONObject(responseImMessageInfo.getContext());
                }
                // If data is not JSON, the key stays "-1" and jsonObject stays null. The key
                // becomes "" when data has no type field, since optString returns an empty string.
                String key = "-1";
                try {
                    jsonObject = new JSONObject(responseImMessageInfo.getData());
                    key = jsonObject.optString("type");
                } catch (Exception e) {
                }
                switch (responseImMessageInfo.getService_type()) {
                    case "service_im": {
                        switch (key) {
                            case "disable":
//                                被禁用,禁言
                                String target_id = jsonObject.optString("target_id");
                                // The ban flag changes only when the target is the current user.
                                // Listeners are told in every case.
                                if (RoomPresenter.roomInfo != null && TextUtils.equals(RoomPresenter.roomInfo.getThird_party_user_id(), target_id)) {
                                    RoomPresenter.roomInfo.getUserStatus().setIs_banned("1");
                                }
                                sendMessage(key, null, responseImMessageInfo);
                                return;
                            case "permit":
//                                取消禁用
                                String id = jsonObject.optString("target_id");
                                if (RoomPresenter.roomInfo != null && TextUtils.equals(RoomPresenter.roomInfo.getThird_party_user_id(), id)) {
                                    RoomPresenter.roomInfo.getUserStatus().setIs_banned("0");
                                }
                                sendMessage(key, null, responseImMessageInfo);
                                return;
                            case "disable_all":
                                //                                被禁用,全体禁言
                                if (RoomPresenter.roomInfo != null) {
                                    // Mutes everyone by setting all_banned on the shared
                                    // attributes. getRoomInfo puts an empty attributes object in
                                    // place if loading failed.
                                    RoomPresenter.roomInfo.getAttributes().setAll_banned("1");
                                }
                                sendMessage(key, null, responseImMessageInfo);
                                return;
                            case "permit_all":
                                //                                取消禁用,解除全体禁言
                                if (RoomPresenter.roomInfo != null) {
                                    RoomPresenter.roomInfo.getAttributes().setAll_banned("0");
                                }
                                sendMessage(key, null, responseImMessageInfo);
                                return;
                            // Text and image messages share one builder. Sender details come from
                            // the context, and content comes from data.
                            case "text":
                            case "image":
                                VssMessageChatData chatData = new VssMessageChatData();
                                List<ResponseChatInfo.ContextBean.AtListBean> atlist = new ArrayList<>();
                                if (context != null) {
                                    chatData.setAvatar(context.optString("avatar"));
                                    chatData.setRoom_id(context.optString("room_id"));
                                    chatData.setRoleName(context.optString("role_name"));
                                    // The "nickname" field is preferred; "nick_name" is used only
                                    // when the first is empty.
                                    if (!TextUtils.isEmpty(context.optString("nickname")))
                                        chatData.setNickname(context.optString("nickname"));
                                    if (TextUtils.isEmpty(chatData.getNickname()))
                                        chatData.setNickname(context.optString("nick_name"));
                                    // A reply is parsed only when the trimmed text starts with
                                    // "{". Array-shaped or other text is ignored.
                                    String replyMsg = context.optString("replyMsg").trim();
                                    if (!TextUtils.isEmpty(replyMsg) && (!replyMsg.startsWith("[") && replyMsg.startsWith("{"))) {
                                        chatData.setReplyMsg(VHJSON.parseObject(replyMsg, VssMessageChatData.ReplyMsgBean.class));
                                    }
                                    JSONArray atListArray = context.optJSONArray("atList");
                                    if (atListArray != null && atListArray.length() > 0) {
                                        // The at-list is parsed through an anonymous ArrayList
                                        // subclass. Without entries, atlist stays the empty list
                                        // made above.
                                        atlist = VHJSON.parseObject(atListArray.toString(), new ArrayList<ResponseChatInfo.ContextBean.AtListBean>() {
                                        }.getClass());
                                        chatData.setAtlist(atlist);
                                    }
                                }
                                // Each element of image_urls is added as its toString form, so
                                // non-string entries become text.
                                JSONArray json_array = jsonObject.optJSONArray("image_urls");
                                if (json_array != null) {
                                    List<String> image_url = new ArrayList<>();
                                    for (int j = 0; j < json_array.length(); j++) {
                                        image_url.add(json_array.get(j).toString());
                                    }
                                    chatData.setImage_urls(image_url);
                                }
                                // The time and type are taken from the message itself, and the
                                // type is the key matched above, "text" or "image".
                                chatData.setTime(responseImMessageInfo.getDate_time());
                                chatData.setType(key);
                                String text_content = jsonObject.optString("text_content");
                                // Each mentioned user's "***Name" marker becomes "@Name". For
                                // example, "hi ***Bob" with Bob in atList gives "hi @Bob".
                                if (atlist.size() > 0) {
                                    for (ResponseChatInfo.ContextBean.AtListBean atUser : atlist) {
                                        text_content = text_content.replace("***" + atUser.getNickName(), "@" + atUser.getNickName());
                                    }
                                }
                                chatData.setText_content(text_content);
                                chatData.setImage_url(jsonObject.optString("image_url"));
                                chatData.setUserId(responseImMessageInfo.getSender_id());
                                // Marks the message as the current user's own when the sender id
                                // equals the room's user id.
                                chatData.setMy(responseImMessageInfo.getSender_id().equals(RoomPresenter.roomInfo.getThird_party_user_id()));
                                sendMessage(key, chatData, responseImMessageInfo);
                                return;
                            default:
                                // Other service_im types are forwarded with the raw message as
                                // their payload.
                                sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                                return;
                        }
                    }
                    case "service_online": {
                        jsonObject.optString("hide");
                        // Presence events are reduced to a small JSON object: time, sender id as
                        // id, hide, and name and avatar when a context exists. The key is data's
                        // type.
                        JSONObject datas = new JSONObject();
                        datas.put("time", responseImMessageInfo.getDate_time());
                        datas.put("id", responseImMessageInfo.getSender_id());
                        datas.put("hide", jsonObject.optString("hide"));
                        if (context != null) {
                            // name takes "nickname" and falls back to "nick_name", the same order
                            // used for chat messages.
                            if (!TextUtils.isEmpty(context.optString("nickname")))
                                datas.put("name", context.optString("nickname"));
                            else
                                datas.put("name", context.optString("nick_name"));
                            datas.put("avatar", context.optString("avatar"));
                        }
                        sendMessage(key, datas, responseImMessageInfo);
                        return;
                    }
                    case "service_room": {
                        switch (key) {
                            // room_kickout falls through to the shared send below, with the raw
                            // message as its payload.
                            case "room_kickout": { // 踢出通知
                                jsonObject.optString("target_id");
                            }
                            sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                            return;
                            // Both question events are parsed as VssMessageQuestionData. dealData
                            // drops the message if parsing yields null.
                            case "question_answer_create":// 创建问答
                            case "question_answer_commit":// 有人提交问答
                                dealData(responseImMessageInfo, key, VssMessageQuestionData.class);
                                return;
                            // The answer-open event is parsed with the announcement data class,
                            // the same as room announcements.
                            case "question_answer_open":// 问答结果
                                dealData(responseImMessageInfo, key, VssMessageAnnouncementData.class);
                                return;
                            case "room_announcement": // 房间公告
                                dealData(responseImMessageInfo, key, VssMessageAnnouncementData.class);
                                return;
                            // Lottery start and result events both go through dealLottery, which
                            // marks which winner is the current user.
                            case "lottery_result_notice":// 中奖通知
                            case "lottery_push": // 发起抽奖
                                dealLottery(responseImMessageInfo, key);
                                return;
                            case "sign_in_push": // 签到
                                dealData(responseImMessageInfo, key, VssMessageSignData.class);
                                return;
                            // Push and re-push send only the questionnaire id, wrapped in a new
                            // JSON object.
                            case "questionnaire_push":
                            case "questionnaire_repush": {
                                String id = jsonObject.optString("questionnaire_id");
                                JSONObject data = new JSONObject();
                                data.put("questionnaire_id", id);
                                sendMessage(key, data, responseImMessageInfo);
                                return;
                            }
                            // Connect-apply events are sent as nick_name plus room_join_id,
                            // renamed to user_id. The cancel, refused and success cases below use
                            // the same shape.
                            case "vrtc_connect_apply": {
                                JSONObject data = new JSONObject();
                                data.put("nick_name", jsonObject.optString("nick_name"));
                                data.put("user_id", jsonObject.optString("room_join_id"));
                                sendMessage(key, data, responseImMessageInfo);
                                return; // 申请连麦
                            }
                            case "vrtc_connect_apply_cancel": { // 取消申请
                                JSONObject data = new JSONObject();
                                data.put("nick_name", jsonObject.optString("nick_name"));
                                data.put("user_id", jsonObject.optString("room_join_id"));
                                sendMessage(key, data, responseImMessageInfo);
                                return;
                            }
                            case "vrtc_connect_invite_refused": {
                                JSONObject data = new JSONObject();
                                data.put("nick_name", jsonObject.optString("nick_name"));
                                data.put("user_id", jsonObject.optString("room_join_id"));
                                sendMessage(key, data, responseImMessageInfo);
                                return;
                            }
                            case "vrtc_connect_success": {
                                JSONObject data = new JSONObject();
                                data.put("nick_name", jsonObject.optString("nick_name"));
                                data.put("user_id", jsonObject.optString("room_join_id"));
                                sendMessage(key, data, responseImMessageInfo);
                                return;
                            }
                            // These media-control events carry no extra mapping; the raw message
                            // is the payload.
                            case "vrtc_frames_forbid":// 禁画
                            case "vrtc_mute"://禁言
                            case "vrtc_mute_cancel":  // 取消禁言
                            case "vrtc_frames_display":// 启动显示
                            case "vrtc_disconnect_success": // 结束连麦
                                sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                                return;
                            // The invite is forwarded as the raw message, just like the refuse and
                            // agree cases below.
                            case "vrtc_connect_invite": {// 邀请上麦
                                jsonObject.optString("target_id");
                                sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                                return;
                            }
                            case "vrtc_connect_refused":// 拒绝邀请
                            case "vrtc_connect_agree":// 同意邀请
                                jsonObject.optString("target_id");
                                sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                                return;
                            // Unknown room events are still forwarded, with the raw message as
                            // their payload.
                            default:
                                sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                                return;
                        }
                    }
                    // Custom broadcasts use data as the message text without parsing it. They are
                    // sent as type "text" with event custom_broadcast, under the fixed key
                    // "service_custom" rather than the parsed key.
                    case "service_custom": {
                        VssMessageChatData chatData = new VssMessageChatData();
                        if (context != null) {
                            chatData.setAvatar(context.optString("avatar"));
                            chatData.setRoom_id(context.optString("room_id"));
                            chatData.setRoleName(context.optString("role_name"));
                            if (!TextUtils.isEmpty(context.optString("nickname")))
                                chatData.setNickname(context.optString("nickname"));
                            else
                                chatData.setNickname(context.optString("nick_name"));
                            chatData.setRoleName(context.optString("role_name"));
                        }
                        chatData.setTime(responseImMessageInfo.getDate_time());
                        chatData.setType("text");
                        chatData.event = "custom_broadcast";
                        chatData.setText_content(responseImMessageInfo.getData());
                        chatData.setUserId(responseImMessageInfo.getSender_id());
                        chatData.setMy(responseImMessageInfo.getSender_id().equals(RoomPresenter.roomInfo.getThird_party_user_id()));
                        sendMessage("service_custom", chatData, responseImMessageInfo);
                    }
                    // Ends the custom case; without this return, control would fall into the
                    // default branch.
                    return;
                    // Unknown service types are forwarded under the parsed key with the raw
                    // message.
                    default:
                        sendMessage(key, responseImMessageInfo, responseImMessageInfo);
                        return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses data into the given class and sends it under the key. A null parse result means
         * nothing is sent.
         */
        private void dealData(ResponseImMessageInfo responseImMessageInfo, String key, Class clazz) {
            Object object = VHJSON.parseObject(responseImMessageInfo.getData(), clazz);
            if (object != null) {
                sendMessage(key, object, responseImMessageInfo);
            }
        }

        /**
         * Parses the lottery data and sets each winner's self flag by comparing lottery_user_id
         * with the current user's id. For example, winners A and B with current user B give A
         * false and B true. A null parse sends nothing; an empty winner list is still sent.
         */
        private void dealLottery(ResponseImMessageInfo responseImMessageInfo, String key) {

            VssMessageLotteryData data = VHJSON.parseObject(responseImMessageInfo.getData(), VssMessageLotteryData.class);
            if (data != null) {
                List<VssMessageLotteryData.LotteryWinnersBean> winners = data.getLottery_winners();
                if (winners != null && winners.size() > 0) {
                    for (int i = 0; i < winners.size(); i++) {
                        VssMessageLotteryData.LotteryWinnersBean winner = winners.get(i);
                        if (winner.getLottery_user_id().equals(RoomPresenter.roomInfo.getThird_party_user_id())) {
                            winner.setSelf(true);
                        } else {
                            winner.setSelf(false);
                        }
                    }
                }
                sendMessage(key, data, responseImMessageInfo);
            }
        }

        /**
         * Channel status reports are received but not acted on.
         */
        @Override
        public void onChannelStatus(String status) {
        }
    }


}
