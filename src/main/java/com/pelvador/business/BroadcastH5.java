/*
 * Publishes a stream through VHLivePusher, while chat, custom messages and history go through the
 * VssRoomManager and VssChatManager singletons. The room must already be entered when
 * setWebinarInfo is first called. That call captures the room info, installs an H5MessageChange
 * listener that feeds updated webinar info back into setWebinarInfo, and installs a connection
 * listener that relays state to chatCallback. start then needs that room info: onStart starts the
 * pusher with the room id and access token and marks the room live, stopping the push if marking
 * fails. destroy releases the pusher and leaves the room.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.lss.push.VHLivePusher;
import com.pelvador.message.ConnectServer;
import com.pelvador.player.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.chat.VssChatManager;
import pelvador.com.vss2.module.room.VssRoomManager;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;

class BroadcastH5 extends Push {
    private static final String TAG = "BroadcastH5";
    private VHLivePusher mPelvadorPushLive;
    /**
     * Stays null until setWebinarInfo runs while VssRoomManager.enter is true; start refuses to
     * publish while it is null.
     */
    private ResponseRoomInfo roomInfo ;
    public BroadcastH5(Builder builder) {
        mPelvadorPushLive = new VHLivePusher(builder.videoCapture, builder.audioCapture,builder.config);
        streamOnly = builder.streamOnly;
        // chatCallback and listener are kept even in stream-only mode; only the pusher's listener
        // is not set there.
        chatCallback = builder.chatCallback;
        messageCallback = builder.messageCallback;
        listener = builder.listener;
        if (!streamOnly) {
            videoCapture = builder.videoCapture;
            mAudioCapture = builder.audioCapture;
            mPelvadorPushLive.openNoiseCancelling(builder.denoise);
            mPelvadorPushLive.setListener(listener);
        }
    }

    @Override
    public void setWebinarInfo(WebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
        // Listeners are installed only on the first call made after the room is entered. Later
        // calls, including those coming back from dataChange, only replace webinarInfo, so the
        // callback never re-registers itself.
        if (roomInfo ==null){
            if (VssRoomManager.enter) {

                roomInfo = VssRoomManager.getInstance().getRoomInfo();
                // The message listener receives the webinarInfo current at this moment, together
                // with both callbacks; later updates come back through dataChange.
                VssRoomManager.getInstance().setVssMessageListener(new H5MessageChange(messageCallback,chatCallback,webinarInfo,new H5MessageChange.WebinarInfoChangeCallBack() {
                    @Override
                    public void dataChange(WebinarInfo webinarInfo) {
                        setWebinarInfo(webinarInfo);
                    }

                    @Override
                    public void kickedOut() {

                    }
                }));
                VssRoomManager.getInstance().setVssCallBackListener(iVssCallBackListener);
            }else {
                // roomInfo stays null here, so a later setWebinarInfo call after entering the room
                // can still finish setup.
                if (listener != null)
                    listener.onEvent(20102, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            }

        }

    }

    private IVssCallBackListener iVssCallBackListener = new IVssCallBackListener() {
        @Override
        public void onStateChanged(ConnectServer.State oldState, int connectCount) {

            // Only the connected and disconnected states are relayed; any other state and the
            // connect count are ignored.
            switch (oldState){
                case STATE_CONNECTED:
                    if (chatCallback!=null){
                        chatCallback.onChatServerConnected();
                    }
                    break;
                case STATE_DISCONNECT:
                    if (chatCallback!=null){
                        chatCallback.onChatServerClosed();
                    }
                    break;
            }

        }

        @Override
        public void onError(int errorCode, String error) {
            // Every connection error becomes onConnectFailed, with no code or message passed on.
            if (chatCallback!=null){
                chatCallback.onConnectFailed( );
            }
        }
    };
    @Override
    public  void connectChatServer(){

    }
    @Override
    public  void disconnectChatServer(){

    }
    @Override
    public void destroy() {
        // released in any state, so a pusher stopped earlier or never started is freed too
        if (mPelvadorPushLive!=null) {
            mPelvadorPushLive.release();
        }
        // Called whether or not room setup ever happened.
        VssRoomManager.leaveRoom();
    }


    @Override
    public void start() {
        // A repeated start while publishing reports 20101 instead of starting another stream.
        if (mPelvadorPushLive.getState() == Constants.State.START) {
            listener.onError(20101, 0, PelvadorSDK.mContext.getString(R.string.living));
        }else {
            // No room info means setWebinarInfo never ran with an entered room, so publishing is
            // refused with 20102.
            if (roomInfo ==null){
                listener.onError(20102, 0, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
                return;
            }
            onStart();
        }
    }
    private void onStart(){
        if (mPelvadorPushLive == null){
            listener.onError(20102, 0, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            return;
        };
        // The pusher starts before the room is marked live; the success callback does nothing
        // further.
        mPelvadorPushLive.start(webinarInfo.vss_room_id,roomInfo.getPaas_access_token());
        VssRoomManager.getInstance().roomStartLive(new CallBack<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int errorCode, String error) {
                // A failure to mark the room live is reported as 20102, with the server's code as
                // the second argument, and stops the push.
                listener.onError(20102, errorCode,error );
                stop();
            }
        });

    }

    @Override
    public void stop() {
        // The null check keeps stop usable even though the pusher is always assigned in the
        // constructor.
        if (mPelvadorPushLive==null)return;
        if (mPelvadorPushLive.getState() == Constants.State.START)
           mPelvadorPushLive.stop();
    }

    @Override
    public void sendChat(String msg, RequestCallback requestCallback) {
       // Plain chat is sent with an empty message type; requestCallback may be null and is then
       // skipped.
       VssRoomManager.getInstance().sendMsg(msg, "", new CallBack() {
           @Override
           public void onSuccess(Object data) {
               if (requestCallback != null) {
                   requestCallback.onSuccess();
               }
           }

           @Override
           public void onError(int errorCode, String error) {
               if (requestCallback != null) {
                   requestCallback.onError(errorCode, error);
               }
           }
       });
    }

    @Override
    public void sendCustom(JSONObject msg, RequestCallback requestCallback) {
        // msg must not be null, since toString is called on it; the JSON text is sent with type
        // "service_custom".
        VssRoomManager.getInstance().sendMsg( msg.toString(), "service_custom", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (requestCallback != null) {
                    requestCallback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                if (requestCallback != null) {
                    requestCallback.onError(errorCode, error);
                }
            }
        });
    }

    @Override
    public void acquireChatRecord(boolean loadAll, ChatServer.ChatRecordCallback chatRecordCallback){
        // Always reads page "1": 200 records when loadAll is true, otherwise 20, so "all" means at
        // most 200.
        VssChatManager.getInstance().chatLists("1", loadAll?"200":"20", "", new CallBack<List<ResponseChatInfo>>() {
            @Override
            public void onSuccess(List<ResponseChatInfo> data) {
                if (chatRecordCallback!=null){
                    List<ChatServer.ChatInfo> infoList = new ArrayList<>();
                    // Null or empty data still calls onDataLoaded, with an empty list rather than
                    // a failure.
                    if (data!=null&&data.size()>0){
                        for (int i = 0; i < data.size(); i++) {
                            ResponseChatInfo responseChatInfo = data.get(i);
                            ChatServer.ChatInfo chatInfo= new ChatServer.ChatInfo();
                            chatInfo.user_name=responseChatInfo.getNickname();
                            chatInfo.account_id=responseChatInfo.getSender_id();
                            chatInfo.avatar=responseChatInfo.getAvatar();
                            // The role is derived from the role name by H5MessageChange, and the
                            // raw name is also kept.
                            chatInfo.role= H5MessageChange.changeRoleNameToRole(responseChatInfo.getRole_name());
                            chatInfo.roleName=responseChatInfo.getRole_name();
                            chatInfo.time=responseChatInfo.getDate_time();
                            // A record without data is added with msgData left unset.
                            if (responseChatInfo.getData()!=null){
                                ChatServer.ChatInfo.ChatData chatData=new ChatServer.ChatInfo.ChatData();
                                chatData.type=responseChatInfo.getData().getType();
                                String text="";//文字类型
                                ResponseChatInfo.ContextBean contextBean = responseChatInfo.getContext();
                                // A reply gets a quoted prefix: nick "U" replying to "hi" with new
                                // text "ok" gives "U: hi\n回复：ok".
                                if (contextBean!=null&&contextBean.getReplyMsg()!=null&&contextBean.getReplyMsg().getContent()!=null){
                                    ResponseChatInfo.ContextBean.ReplyMsgBean replyMsg = contextBean.getReplyMsg();
                                    text=replyMsg.getNickName()+": "+replyMsg.getContent().getText_content()+"\n回复：";
                                }
                                // Empty text content leaves only the reply prefix, or "" when
                                // there is none.
                                if (!TextUtils.isEmpty(responseChatInfo.getData().getText_content())){
                                    text=text+responseChatInfo.getData().getText_content();//文字类型
                                }
                                chatData.text=text;
                                // resourceUrl is the first image URL, or "" when there are none,
                                // while imageUrls receives every URL.
                                chatData.resourceUrl=responseChatInfo.getData().getImage_urls()!=null&&!responseChatInfo.getData().getImage_urls().isEmpty()?responseChatInfo.getData().getImage_urls().get(0):"";//图片类型
                                if (responseChatInfo.getData().getImage_urls()!=null){
                                    chatData.imageUrls.addAll(responseChatInfo.getData().getImage_urls());
                                }

                                chatInfo.msgData=chatData;
                            }
                            infoList.add(chatInfo);
                        }
                    }
                    chatRecordCallback.onDataLoaded(infoList);
                }

            }

            @Override
            public void onError(int errorCode, String error) {
                if (chatRecordCallback!=null){
                    chatRecordCallback.onFailed(errorCode,error);
                }
            }
        });
    }

    @Override
    public int PushAACDataTs(byte[] buff, int len, int offset, long timestamp){
        if (mPelvadorPushLive!=null)
            return mPelvadorPushLive.pushAACDataTs(buff,len,offset,timestamp);
        return  -1;
    }

    @Override
    public int PushH264DataTs(byte[] buff, int len, int offset, long timestamp){
        if (mPelvadorPushLive!=null)
            return mPelvadorPushLive.pushH264DataTs(buff,len,offset,timestamp);
        return  -1;
    }

    @Override
    public int setVolumeAmplificateSize(float amplificateSize){
        if (mPelvadorPushLive!=null)
            return mPelvadorPushLive.setVolumeAmplificateSize(amplificateSize);
        return  -1;
    }

}
