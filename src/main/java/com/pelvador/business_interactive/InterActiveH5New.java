/*
 * Joins an interactive audio/video room using event data already carried on the WebinarInfo, and
 * exposes the Rtc controls. initWebinarInfo copies user fields from that data and starts the
 * VHInteractive engine with its inav id and token. It then enters the IM room through
 * NewH5ImManager with an H5MessageChange listener. Publishing, unpublishing and device changes
 * send server requests through InteractNetworkRequest, keyed by the interact room id. setLocalView
 * builds the local capture stream at the setDefinition quality. The inner RoomListener subscribes
 * to remote streams and passes room events to roomCallback, sending view work to the main thread.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvador.business.H5MessageChange;
import com.pelvador.business.MessageServer;
import com.pelvador.business.NewH5ImManager;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.message.ConnectServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.InteractNetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

class InterActiveH5New extends Rtc {
    /**
     * Engine created in the constructor with RoomListener as its delegate.
     */
    private VHInteractive vhilss;
    /**
     * Read by initLocalStream as 0, 1 or 2. The default of 1 selects 320x240.
     */
    private int mDefinition = 1;
    private static final String TAG = "VHILSSH5";
    protected Stream mLocalStream;
    /**
     * Taken from webinarInfo in initData. publish, unpublish and switchDevice read fields through
     * it, so they need initWebinarInfo to have supplied data first.
     */
    private WebinarInfoData roomInfo;
    private H5MessageChange vssMessageListener;
    //渲染view
    private VHRenderView  mLocalView;
    private boolean leaveRoomOnDestroy = false;
    private Handler handler;
    /**
     * @param mContext Context Object
     */
    public InterActiveH5New(Context mContext , boolean audio,RoomCallback roomCallback,MessageServer.Callback messageCallback) {
        // The audio flag goes straight to the engine.
        vhilss = new VHInteractive(mContext,new RoomListener(), audio);
        // This listener and the connect-state listener below are both no-ops, so member, message
        // and connection-state events from the engine are ignored here.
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
        // Bound to the main looper; stream callbacks post view creation and removal to it.
        handler = new Handler(Looper.getMainLooper());
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
    }




    @Override
    public  void initWebinarInfo(WebinarInfo webinarInfo,RequestCallback callback) {
        this.webinarInfo = webinarInfo;
        // If webinarInfo or its WebinarInfoData is null, nothing runs and the callback is never
        // called, so a caller waiting on it gets no result.
        if(webinarInfo != null){
            if(webinarInfo.getWebinarInfoData() !=null){
                initData(callback);
            }
        }
    }

    /**
     * Copies identity fields onto webinarInfo, starts engine init, then joins the IM room. The
     * callback reports only engine init. IM entry and listener registration go ahead without
     * waiting for it.
     */
    private void  initData(RequestCallback callback){
        roomInfo = webinarInfo.getWebinarInfoData();
        webinarInfo.user_id = roomInfo.join_info.third_party_user_id;
        webinarInfo.role_name = roomInfo.join_info.role_name;
        // Only is_gag equal to 1 counts as muted; 0 and 2 both give false.
        webinarInfo.chatforbid = (roomInfo.join_info.is_gag ==1); // 禁言状态
        vhilss.init(roomInfo.interact.inav_id, roomInfo.interact.paas_access_token, new VHInteractive.InitCallback() {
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
        // The callback replaces the webinarInfo field that getWebinarInfo returns. roomInfo is not
        // refreshed, so enterRoom and the server requests keep using the data captured in
        // initData.
        vssMessageListener  = new H5MessageChange(messageCallback,null, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
            @Override
            public void dataChange(WebinarInfo webinardata) {
                webinarInfo = webinardata;
            }

            @Override
            public void kickedOut() {

            }
        });
        // Enters the IM room before the listener is set, so change messages then go to
        // vssMessageListener.
        NewH5ImManager.getInstance().enterRoom(roomInfo);
        NewH5ImManager.getInstance().setMessageListener(vssMessageListener);
    }

    /**
     * 进入音视频直播房间接口
     */
    @Override
    public  void enterRoom() {
        // Returns silently until initData has run.
        if(webinarInfo == null || roomInfo == null || vhilss ==null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // All three values come from join_info directly. A JSONException is printed, and the
        // engine then gets whatever fields were added.
        try {
            jsonObject.put("join_uid", roomInfo.join_info.getJoin_id());                              // 参会id
            jsonObject.put("join_uname",roomInfo.join_info.nickname);             // 用户昵称
            jsonObject.put("join_role", roomInfo.join_info.role_name); // 用户角色
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // The server is asked first with the interact room id, and the engine publishes only after
        // that succeeds. A failure is only logged, and the caller hears nothing.
        InteractNetworkRequest.speak(roomInfo.interact.room_id, new CallBack() {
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
        // The engine stops pushing and the callback fires only after the server request succeeds.
        // Errors pass their code and message to the callback, and a null callback is skipped.
        InteractNetworkRequest.ownerNoSpeak(roomInfo.interact.room_id, new CallBack() {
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
        // Stored first, because initLocalStream attaches it to the new stream.
        mLocalView = localView;
        initLocalStream(streamType,name);
    }

    /**
     * Builds the local stream anew on each call, so a setDefinition change takes effect only on
     * the next setLocalView.
     */
    private  void initLocalStream(Stream.PelvadorStreamType streamType,String name){
        // The old stream is stopped and disposed before it is replaced, so one capture stream
        // exists at a time.
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
            mLocalStream = null;
        }
        JSONObject config = new JSONObject();
        try {
            int resolution;
            // Example: 0 gives 192x144 with no bitrate keys. 2 gives 480x360 with a minimum of
            // 200, a starting rate of 400 and a maximum of 600 kbps. An unknown value such as 7
            // falls back to 192x144.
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
        // An audio-only stream gets no render view. For video, earlier views are cleared so that
        // only mLocalView shows it.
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
        // Only stored; initLocalStream reads it later.
        this.mDefinition = type;
    }

    /**
     * 设置设备状态
     */
    @Override
    public void switchDevice(int device, int status,RequestCallback callback) {
        // A server request keyed by the interact room id and the user's third-party id, with
        // device and status sent as strings, so 2 becomes "2". The result goes to the callback if
        // it is not null.
        InteractNetworkRequest.setDeviceStatus(roomInfo.interact.room_id, roomInfo.join_info.third_party_user_id, String.valueOf(device), String.valueOf(status), new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if(callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(int errorNo, String msg) {
                if(callback != null) {
                    callback.onError(errorNo,msg);
                }
            }
        });
    }


    @Override
    public  void onDestroy() {
        // Teardown order: engine, local stream, IM message listener, IM room only when
        // leaveRoomOnDestroy is set, and the preview view last.
        if (vhilss != null) {
            vhilss.release();
        }
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
        }
        // Removes the same listener object that initData registered.
        if(vssMessageListener!= null){
            NewH5ImManager.getInstance().removeMessageListener(vssMessageListener);
        }
        if(leaveRoomOnDestroy){
            NewH5ImManager.getInstance().leaveRoom();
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
         * Subscribes to every remote stream present when the room connects. Streams added later
         * are subscribed in onDidAddStream.
         */
        @Override
        public void onDidConnect(Room room, JSONObject roomInfo) {
            //订阅所有直播流
            for (Stream s :
                    room.getRemoteStreams()) {
                room.subscribe(s);
            }
            // Fires once the subscribe requests are issued; finished subscriptions arrive in
            // onDidSubscribeStream.
            roomCallback.onDidConnect();
        }

        @Override
        public void onReconnect(int num, int max) {

        }

        @Override
        public void onDidError(Room room, Room.VHRoomErrorStatus vhRoomErrorStatus, String s) {
            // Only the status is logged, and roomCallback receives no details.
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
            // VHRenderView, replacing its earlier views, and the view is passed to roomCallback
            // with the stream.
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
            // Forwarded on whatever thread calls the delegate, not through the main looper.
            roomCallback.onDidRoomStatus(room,vhRoomStatus);
        }

        @Override
        public void onDidAddStream(Room room, Stream stream) {
            Log.e(TAG, " onDidAddStream " + stream);
            Log.e(TAG, "Stream Object: " + stream.getUserAttributes());
            // Each newly added remote stream is subscribed at once.
            room.subscribe(stream);
        }

        @Override
        public void onDidRemoveStream(Room room, Stream stream) {
            Log.e(TAG, " onDidRemoveStream " + stream);
            // Posted through the same main-looper handler, so it runs after any subscribe work for
            // this stream that was posted earlier.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    roomCallback.onDidRemoveStream(room,stream);
                }
            });

        }

        @Override
        public void onDidUpdateOfStream(Stream stream, JSONObject statsReport) {
            // Stats reports are only logged.
            Log.e(TAG, " onDidUpdateOfStream " + stream);

        }

        @Override
        public void onStreamMixed(JSONObject data) {
        }
    }


}
