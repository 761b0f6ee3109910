/*
 * Joins an interactive audio/video room and exposes publishing, camera and device controls through
 * the Rtc contract. A caller first calls initWebinarInfo. It enters the VSS room through
 * VssRoomManager if needed, fills user fields on webinarInfo, starts the VHInteractive engine and
 * registers an H5MessageChange listener. enterRoom, publish and unpublish then work from the
 * roomInfo this step leaves behind. setLocalView builds the local capture stream at the quality
 * chosen by setDefinition. The inner RoomListener subscribes to remote streams and passes room
 * events to roomCallback, and onDestroy releases the engine, the stream, the listener and the
 * view.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvador.business.H5MessageChange;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.CallBackLister;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.message.ConnectServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.VssSdk;
import pelvador.com.vss2.api.VssApiConstant;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;
import pelvador.com.vss2.module.rtc.VssRtcManager;

/**
 * 连麦（H5）
 * */
class InterActiveH5 extends Rtc {
    /**
     * Engine that owns the room connection. The constructor creates it with RoomListener as its
     * delegate, so room events reach this instance from the start.
     */
    private VHInteractive vhilss;
    /**
     * Capture quality read by initLocalStream: 0, 1 or 2. The default of 1 selects 320x240.
     */
    private int mDefinition = 1;
    private static final String TAG = "VHILSSH5";
    protected Stream mLocalStream;
    /**
     * Copy of VssRoomManager's room info, taken in initData. enterRoom does nothing while it is
     * null.
     */
    private ResponseRoomInfo roomInfo;
    private H5MessageChange vssMessageListener;
    //渲染view
    private VHRenderView  mLocalView;
    /**
     * Set only when initWebinarInfo entered the VSS room itself, so onDestroy leaves only a room
     * that this instance joined.
     */
    private boolean leaveRoomOnDestroy = false;
    private Handler handler;
    /**
     * @param mContext Context Object
     */
    public InterActiveH5(Context mContext , boolean audio,RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // The audio flag goes straight to the engine; the shorter constructor passes true.
        vhilss = new VHInteractive(mContext,new RoomListener(), audio);
        // This listener and the connect-state listener below are both no-ops, so this class
        // ignores member, message and connection-state events from the engine.
        vhilss.setOnMessageListener(new VHInteractive.OnMessageListener() {
            @Override
            public void onRefreshMembers(JSONObject members) {}

            @Override
            public void onRefreshMemberState() {

            }

            @Override
            public void onMessage(JSONObject message) {
            }
        });
        vhilss.setOnConnectChangedListener(new PelvadorConnectService.OnConnectStateChangedListener() {
            @Override
            public void onStateChanged(ConnectServer.State state, int code) {
            }
        });
        this.mContext =mContext;
        // Bound to the main looper; stream callbacks post view work here.
        handler = new Handler(Looper.getMainLooper());
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
    }
    /**
     * Form that turns audio on.
     */
    public InterActiveH5(Context mContext, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        this(mContext, true,roomCallback,messageCallback);
    }


    @Override
    public  void initWebinarInfo(WebinarInfo webinarInfo,RequestCallback callback) {
        this.webinarInfo = webinarInfo;
        // Enters the room only when VssRoomManager reports that it has not entered or holds no
        // room info. Otherwise it reuses the room info it already holds.
        if (!VssRoomManager.enter || VssRoomManager.getInstance().getRoomInfo() == null ) {
            VssRoomManager.getInstance().enterRoom(webinarInfo.vss_token, webinarInfo.vss_room_id, new CallBack<ResponseRoomInfo>() {
                @Override
                public void onSuccess(ResponseRoomInfo responseRoomInfo) {
                    // The flag is set before initData, so it stays set even if engine init fails
                    // afterwards.
                    leaveRoomOnDestroy = true;
                    initData(callback);
                }

                @Override
                public void onError(int errorNo, String msg) {
                    // A room-entry failure ends the flow here. initData is skipped and roomInfo
                    // stays null, so a later enterRoom does nothing.
                    if(callback!= null){
                        callback.onError(errorNo,msg);
                    }
                }
            });
        } else {
            // The room was already entered elsewhere, so leaveRoomOnDestroy stays false and this
            // instance will not leave it on destroy.
            initData(callback);
        }
    }

    /**
     * Copies identity fields from the room info onto webinarInfo, then starts engine init and
     * message listening. The caller's callback reports only the outcome of engine init. The
     * message listener is registered at once, without waiting for that result.
     */
    private void  initData(RequestCallback callback){
        roomInfo = VssRoomManager.getInstance().getRoomInfo();
        webinarInfo.user_id = roomInfo.getThird_party_user_id();
        webinarInfo.role_name = roomInfo.getRole_name();
        // When there is no user status, chatforbid keeps whatever value webinarInfo already had.
        if(roomInfo.getUserStatus() != null){
            webinarInfo.chatforbid = VssApiConstant.BANNED.equals(roomInfo.getUserStatus().getIs_banned()); // 禁言状态
        }
        vhilss.init(roomInfo.getInav_id(), roomInfo.getPaas_access_token(), new VHInteractive.InitCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
        // The change callback replaces the whole webinarInfo field. Later enterRoom calls and
        // getWebinarInfo therefore see the updated object, not the one passed in.
        vssMessageListener  = new H5MessageChange(messageCallback,null, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
            @Override
            public void dataChange(WebinarInfo webinardata) {
                webinarInfo = webinardata;
            }

            @Override
            public void kickedOut() {

            }
        });
        // The same field is passed to removeVssMessageListener in onDestroy, so the object
        // registered here is the one removed there.
        VssRoomManager.getInstance().setVssMessageListener(vssMessageListener);
    }

    /**
     * 进入音视频直播房间接口
     */
    @Override
    public  void enterRoom() {
        // Returns silently until initData has run, and the caller gets no error.
        if(webinarInfo == null || roomInfo == null || vhilss ==null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed. The engine still receives whatever fields were added
        // before it.
        try {
            jsonObject.put("join_uid", webinarInfo.join_id);                              // 参会id
            jsonObject.put("join_uname", VssSdk.getInstance().getNickName());             // 用户昵称
            jsonObject.put("join_role", roomInfo.getRole_name()); // 用户角色
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The join data goes to the engine as a JSON string with the keys join_uid, join_uname and
        // join_role.
        vhilss.enterRoom(jsonObject.toString());
    }

    /**
     * 推流
     */
    @Override
    public  void publish() {
        if(vhilss == null){
            return;
        }
        // Publishing takes two steps: the VSS service is asked first, and the engine publishes
        // only after that succeeds. A service error is only logged, and nothing reaches the
        // caller.
        VssRtcManager.getInstance().publish(new CallBack() {
            @Override
            public void onSuccess(Object o) {
                vhilss.publish();
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "publish  onError");
            }
        });
    }

    /**
     * 取消推流
     */
    @Override
    public void unpublish(RequestCallback callback) {
        if(vhilss == null){
            return;
        }
        // Same order as publish: the service call runs first, with an empty string as its first
        // argument. The engine stops pushing and the callback fires only on success, and errors
        // pass their code and message to the callback.
        VssRtcManager.getInstance().unpublish("", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                vhilss.unpublish();
                if(callback == null)
                    return;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if(callback == null)
                    return;
                callback.onError(code,msg);
            }
        });
    }

    /**
     * 离开房间
     */
    @Override
    public  void leaveRoom() {
        if(vhilss != null) {
            vhilss.leaveRoom();
        }
    }

    /**
     * 切换前后摄像头
     */
    @Override
    public  void switchCamera() {
        // Needs a local stream, which exists only after setLocalView.
        if (vhilss != null && mLocalStream != null) {
            mLocalStream.switchCamera();
        }
    }

    @Override
    public  Stream getLocalStream(){
        return mLocalStream;
    }

    @Override
    public void setLocalView(VHRenderView localView, Stream.PelvadorStreamType streamType,String name) {
        // The view is stored before the stream is built, because initLocalStream attaches
        // mLocalView to the new stream.
        mLocalView = localView;
        initLocalStream(streamType,name);
    }

    /**
     * Builds the local stream anew on each call, so a later setDefinition takes effect only on the
     * next setLocalView.
     */
    private  void initLocalStream(Stream.PelvadorStreamType streamType,String name){
        // The previous stream's stats are stopped and the stream is disposed before it is
        // replaced, so one capture stream exists at a time.
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
            mLocalStream = null;
        }
        JSONObject config = new JSONObject();
        try {
            int resolution;
            // Example: 2 gives 480x360 with a bitrate range of 200 to 600 kbps, starting at 400. 1
            // gives 320x240 and 0 gives 192x144, both without bitrate keys. Any other value, such
            // as 3 or -1, falls back to 192x144.
            switch (mDefinition) {
                //视频QQVGA 192x144
                case 0:
                    resolution = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                    break;
                //视频QVGA 320x240
                case 1:
                    resolution = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution320x240.getValue();
                    break;
                //视频 480x360
                case 2:
                    resolution = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                    //最小码率
                    config.put("minBitrateKbps", 200);
                    //当前码率
                    config.put("currentBitrateKbps", 400);
                    //最大码率
                    config.put("maxBitrateKbps", 600);
                    break;
                default:
                    resolution = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                    break;
            }
            // 流类型
            config.put("streamType", streamType.getValue());
            // 视频分辨率
            config.put("frameResolutionType", resolution);
            config.put("numSpatialLayers", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLocalStream = vhilss.createLocalStream(config, name);
        // An audio-only stream gets no render view. For a video stream, earlier views are cleared
        // so that only mLocalView shows it.
        if (mLocalStream.hasVideo()) {
            mLocalStream.removeAllRenderView();
            mLocalStream.addRenderView(mLocalView);
        }
    }

    /**
     * 配置采集视频像素
     *
     * @param type  配置采集视频像素   0低  1中 2高
     */
    @Override
    public  void setDefinition(int type){
        // Only stored here; initLocalStream reads it the next time it runs.
        this.mDefinition = type;
    }

    /**
     * 设置设备状态
     */
    @Override
    public void switchDevice(int device, int status,RequestCallback callback) {
        // Device and status are sent as decimal strings, so 1 and 0 become "1" and "0". The
        // caller's callback is handed to a CallBackLister for the result.
        VssRtcManager.getInstance().setDeviceStatus(String.valueOf(device), String.valueOf(status), new CallBackLister(callback));
    }


    @Override
    public  void onDestroy() {
        // Teardown order: the engine is released first, then the local stream. Then the VSS
        // listener is removed, the room is left only if this instance entered it, and the preview
        // view is released last.
        if (vhilss != null) {
            vhilss.release();
        }
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
        }
        if(vssMessageListener!= null){
            VssRoomManager.getInstance().removeVssMessageListener(vssMessageListener);
        }
        if(leaveRoomOnDestroy){
            VssRoomManager.leaveRoom();
        }
        if(mLocalView != null){
            mLocalView.release();
            mLocalView = null;
        }

    }

    /**
     * 推流房间状态监听回调
     */
    private class RoomListener implements Room.RoomDelegate {
        /**
         * Subscribes to every remote stream already in the room when it connects. Streams that
         * arrive later are subscribed in onDidAddStream, so together the two cover both cases.
         */
        @Override
        public void onDidConnect(Room room, JSONObject roomInfo) {
            //订阅所有直播流
            for (Stream s :
                    room.getRemoteStreams()) {
                room.subscribe(s);
            }
            // Fires once the subscribe requests are issued, not when they finish; each finished
            // subscription arrives in onDidSubscribeStream.
            roomCallback.onDidConnect();
        }

        @Override
        public void onReconnect(int num, int max) {

        }

        @Override
        public void onDidError(Room room, Room.VHRoomErrorStatus vhRoomErrorStatus, String s) {
            // Only the error status is logged. The message string is dropped, and roomCallback
            // receives no details.
            Log.e(TAG, " onDidError " + vhRoomErrorStatus);
            roomCallback.onDidError();
        }

        @Override
        public void onDidPublishStream(Room room, Stream stream) {
            Log.e(TAG, " onDidPublishStream " + stream);
            roomCallback.onDidPublishStream();
        }

        @Override
        public void onDidUnPublishStream(Room room, Stream stream) {
            Log.e(TAG, " onDidUnPublishStream " + stream);
            roomCallback.onDidUnPublishStream();
        }

        @Override
        public void onDidSubscribeStream(Room room, Stream stream) {
            Log.e(TAG, " onDidSubscribeStream " + stream);
            // Runs on the main looper because it creates a view. Each subscribed stream gets a new
            // VHRenderView, replacing any earlier views on that stream, and the view is passed to
            // roomCallback with the stream.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VHRenderView renderView= new VHRenderView(mContext);
                    renderView.init(null, null);
                    stream.removeAllRenderView();
                    stream.addRenderView(renderView);
                    roomCallback.onDidSubscribeStream(stream,renderView);
                }
            });
        }

        @Override
        public void onDidUnSubscribeStream(Room room, Stream stream) {
            // Only logged; roomCallback is not told.
            Log.e(TAG, " onDidUnSubscribeStream " + stream);
        }



        @Override
        public void onDidChangeStatus(Room room, Room.VHRoomStatus vhRoomStatus) {
            // Forwarded on whatever thread calls the delegate, unlike the subscribe and remove
            // events, which go through the main looper.
            roomCallback.onDidRoomStatus(room,vhRoomStatus);
        }

        @Override
        public void onDidAddStream(Room room, Stream stream) {
            Log.e(TAG, " onDidAddStream " + stream);
            Log.e(TAG, "Stream Object: " + stream.getUserAttributes());
            // Each newly added remote stream is subscribed at once, without asking roomCallback.
            room.subscribe(stream);
        }

        @Override
        public void onDidRemoveStream(Room room, Stream stream) {
            Log.e(TAG, " onDidRemoveStream " + stream);
            // Posted to the same main-looper handler, so it runs after any subscribe work for this
            // stream that was posted earlier.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    roomCallback.onDidRemoveStream(room,stream);
                }
            });

        }

        @Override
        public void onDidUpdateOfStream(Stream stream, JSONObject statsReport) {
            // Stats reports are only logged and are not forwarded.
            Log.e(TAG, " onDidUpdateOfStream " + stream);

        }

        @Override
        public void onStreamMixed(JSONObject data) {
        }
    }


}
