/*
 * Plays a live webinar that is reached through a room managed by VssRoomManager. setWebinarInfo
 * must run first: it reads the room info, reports whether the room is live, registers the room's
 * message and connection listeners, and joins a VHOPS session for document events. start() then
 * builds a VHLivePlayer once and plays the room with its id and access token. The player, room and
 * VHOPS callbacks are translated into the SDK's listener, messageCallback and chatCallback. Chat,
 * custom messages, questions, hand-raising and invitation replies go to the Vss room, RTC and chat
 * managers or to the user repository, and chat history is converted into ChatServer.ChatInfo
 * records.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.lss.play.VHLivePlayer;
import com.pelvador.message.ConnectServer;
import com.pelvador.ops.VHOPS;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.chat.VssChatManager;
import pelvador.com.vss2.module.room.VssRoomManager;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.rtc.VssRtcManager;

/**
 * Describe:H5观看直播类
 */
class WatchLiveH5 extends Live {

    private static final String TAG = "WatchLiveH5";

    /**
     * Created lazily by the first start() call and reused after that; every player method below
     * does nothing or returns a default while it is still null.
     */
    private VHLivePlayer mPlayer;

    /**
     * Set only once by setWebinarInfo and then kept; start() needs its room id and access token,
     * so start() depends on setWebinarInfo having run after the room was entered.
     */
    private ResponseRoomInfo roomInfo;

    /**
     * Created and joined in setWebinarInfo. Until then it stays null, which both destroy() and the
     * START state handler check for.
     */
    protected VHOPS vhops;

    /**
     * Maps room connection state to chatCallback. Only connected and disconnected states are
     * forwarded; other states are ignored, and any error becomes onConnectFailed without its code
     * or message.
     */
    private IVssCallBackListener iVssCallBackListener = new IVssCallBackListener() {
        @Override
        public void onStateChanged(ConnectServer.State state, int errorCode) {
            switch (state) {
                //连接成功
                case STATE_CONNECTED:
                    if (chatCallback != null) {
                        chatCallback.onChatServerConnected();
                    }
                    break;
                //连接断开
                case STATE_DISCONNECT:
                    if (chatCallback != null) {
                        chatCallback.onChatServerClosed();
                    }
                    break;
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (chatCallback != null) {
                chatCallback.onConnectFailed();
            }
        }
    };

    /**
     * Turns VHOPS operate events into MessageServer.MsgInfo for messageCallback. An unrecognised
     * ops value leaves msgInfo null, so nothing is sent.
     */
    private VHOPS.EventListener opsListener = new VHOPS.EventListener() {
        @Override
        public void onEvent(String key, String ops, String msg) {
            //只处理 KEY_OPERATE 事件
            if (key.equals(VHOPS.KEY_OPERATE)) {
                MessageServer.MsgInfo msgInfo = null;
                if (ops.equals(VHOPS.TYPE_ACTIVE)) {
                    msgInfo = new MessageServer.MsgInfo();
                    // Event 65 carries the document view currently active in vhops.
                    msgInfo.event = 65;
                    msgInfo.h5DocView = vhops.getActiveView();
                } else if (ops.equals(VHOPS.TYPE_SWITCHOFF)) {
                    msgInfo = new MessageServer.MsgInfo();
                    // Switch-off and switch-on both use event 64 and differ only in watchType: 0
                    // for off, 1 for on.
                    msgInfo.event = 64;
                    msgInfo.watchType = 0;
                } else if (ops.equals(VHOPS.TYPE_SWITCHON)) {
                    msgInfo = new MessageServer.MsgInfo();
                    msgInfo.event = 64;
                    msgInfo.watchType = 1;
                }
                if (msgInfo != null && messageCallback != null) {
                    messageCallback.onEvent(msgInfo);
                }
            }
        }

        @Override
        public void onError(int errorCode, int extra, String msg) {
            if (errorCode == 101) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    jsonObject.optString("msg");
                    jsonObject.optString("cid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public String getDefinition() {
        // Returns an empty string, not null, before start() has built the player.
        return mPlayer != null ? mPlayer.getDpi() : "";
    }

    @Override
    public void setDefinition(String definition) {
        if (mPlayer != null) {
            mPlayer.setDPI(definition);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public void setPCSwitchDefinition() {
        if (mPlayer != null) {
            // Delegates to the player's pushMsgInfo, and does nothing before start().
            mPlayer.pushMsgInfo();
        }
    }

    /**
     * Only copies the builder's settings; no player, room listener or VHOPS exists until
     * setWebinarInfo and start() run.
     */
    WatchLiveH5(WatchLive.Builder builder) {
        this.context = builder.context;
        this.videoContainer = builder.videoContainer;
        this.listener = builder.listener;
        this.videoView = builder.videoView;
        this.buffSeconds = builder.buffSeconds;
        this.connectTimeout = builder.connectTimeout;
        this.messageCallback = builder.messageCallback;
        this.chatCallback = builder.chatCallback;
    }


    @Override
    protected void setWebinarInfo(WebinarInfo webinarInfo) {
        super.setWebinarInfo(webinarInfo);
        // Room setup runs only once, on the first call after VssRoomManager has entered the room.
        // Later calls, including the one made from dataChange, skip it and report nothing, so the
        // listeners and VHOPS are not created twice.
        if (roomInfo == null && VssRoomManager.enter) {
            roomInfo = VssRoomManager.getInstance().getRoomInfo();
            if (listener != null) {
                // A room status of 1 reports success as event -273; any other status reports error
                // -17 with the not-playing message.
                if (roomInfo.getStatus() == 1) {
                    listener.onEvent(-273, context.getString(R.string.event_init_play_success));
                } else {
                    listener.onError(-17, -17, context.getString(R.string.no_playing));
                }
            }
            // The webinarInfo passed here is the one H5MessageChange starts from; its dataChange
            // callback re-enters this method with refreshed info.
            VssRoomManager.getInstance().setVssMessageListener(new H5MessageChange(messageCallback, chatCallback, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
                @Override
                public void dataChange(WebinarInfo info) {
                    WatchLiveH5.this.setWebinarInfo(info);
                }

                @Override
                public void kickedOut() {

                }
            }));
            VssRoomManager.getInstance().setVssCallBackListener(iVssCallBackListener);
            // Uses the channel id, room id and access token from the room info. The listener is
            // set before join() so that no event from the join is missed.
            vhops = new VHOPS(context, roomInfo.getChannel_id(), roomInfo.getRoom_id(), roomInfo.getPaas_access_token());
            vhops.setListener(opsListener);
            vhops.join();
        } else if (roomInfo == null) {
            if (listener != null) {
                listener.onEvent(20202, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            }
        }
        // Recomputed on every call, so a refresh through dataChange updates VR and the watermark
        // fields. The watermark only reaches the player at the next start().
        VR = webinarInfo.is_publish_vr == 1;

        waterMarkUrl = webinarInfo.watermark.imgUrl;
        waterMarkGravity = webinarInfo.watermark.imgPosition;
        waterMarkAlpha = webinarInfo.watermark.imgAlpha;
    }

    @Override
    public void start() {
        // The container size is passed to initWH before the player exists. A null container skips
        // that step but still builds the player.
        if (mPlayer == null) {
            if (videoContainer != null) {
                initWH(videoContainer.getWidth(), videoContainer.getHeight());
            }
            mPlayer = new VHLivePlayer.Builder()
                    .videoPlayer(videoView)
                    .bufferSeconds(buffSeconds)
                    .connectTimeout(connectTimeout)
                    .listener(innerListener)
                    .build();
        }

        // Already playing: returns early, so repeated start() calls do not restart the stream.
        if (mPlayer.isPlaying()) {
            return;
        }

        if (!isAvaliable()) {
            // Reported as error 20202 with the init message whenever isAvaliable() returns false.
            if (listener != null) listener.onError(20202, 0, context.getString(R.string.error_video_msg_init));
            return;
        }

        // Only status 1 may play. Any other status reports 20209, with the status string from
        // getStatusStr() inserted into the playing_status message.
        if (webinarInfo.status != 1) {
            if (listener != null) listener.onError(20209, 0, String.format(context.getString(R.string.playing_status), webinarInfo.getStatusStr()));
            return;
        }
        // The watermark is applied after start. It uses the values last copied by setWebinarInfo.
        mPlayer.start(roomInfo.getRoom_id(), roomInfo.getPaas_access_token());
        mPlayer.setWaterMark(waterMarkUrl, waterMarkGravity, waterMarkAlpha);
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void destroy() {
        // The player is released first, then the VHOPS session is left if one was joined, and the
        // Vss room is left last.
        releasePlayer();
        if (vhops != null) {
            vhops.leave();
        }
        VssRoomManager.leaveRoom();
    }

    @Override
    public void startPlay(String url) {
        if (mPlayer != null) {
            // Does nothing until start() has built the player.
            mPlayer.startPlay(url);
        }
    }

    @Override
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
    /**
     * Forwards player callbacks to listener. On START it also feeds the player's buffer time to
     * VHOPS, so document events are delayed to match playback.
     */
    private VHPlayerListener innerListener = new VHPlayerListener() {

        @Override
        public void onStateChanged(Constants.State state) {

            // The deal-time update sits inside the listener check, so with no listener it is never
            // set.
            if (listener != null) {
                if (state == Constants.State.START) {
                    //文档处理延迟取播放器实际缓冲时间再加 2500
                    if (vhops != null) {
                        // Example: a real buffer time of 1500 gives a deal time of 4000.
                        vhops.setDealTime(mPlayer.getRealityBufferTime() + 2500);
                    }
                }
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onEvent(int what, String extra) {

            // For -261, extra is read as a JSON array of definition names. Each known name marks
            // the matching webinarInfo entry valid. Example: ["360p","a"] sets SD and A to 1.
            // Unknown names are ignored, and nothing resets a flag to 0, so flags only accumulate.
            // The event is forwarded whether or not parsing succeeds.
            if (what == -261) {
                try {
                    JSONArray jsonArray = new JSONArray(extra);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String definition = (String) jsonArray.opt(i);
                            switch (definition) {
                                case "A":
                                case "a":
                                    webinarInfo.A.valid = 1;
                                    break;
                                case "SD":
                                case "360p":
                                    webinarInfo.SD.valid = 1;
                                    break;
                                case "HD":
                                case "480p":
                                    webinarInfo.HD.valid = 1;
                                    break;
                                case "UHD":
                                case "720p":
                                    webinarInfo.UHD.valid = 1;
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onEvent(what, extra);
            }
        }

        @Override
        public void onError(int what, int extra, String msg) {
            if (listener != null) {
                listener.onError(what, extra, msg);
            }
        }
    };

    @Override
    public void sendChat(String content, RequestCallback back) {
        // Plain chat is sent with an empty type string. Success passes no data on, and a null back
        // is allowed.
        VssRoomManager.getInstance().sendMsg(content, "", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (back != null) {
                    back.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (back != null) {
                    back.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void sendCustom(JSONObject data, RequestCallback back) {
        // Custom data is serialised to a JSON string and sent with type "service_custom"; the
        // callbacks mirror sendChat.
        VssRoomManager.getInstance().sendMsg(data.toString(), "service_custom", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (back != null) {
                    back.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (back != null) {
                    back.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void sendQuestion(String content, RequestCallback back) {
        // When not logged in, the method returns without calling back.
        if (!PelvadorSDK.isLogin()) {
            return;
        }
        // Goes through the user repository with the logged-in user id and the webinar id, so
        // webinarInfo must already be set.
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance())
                .sendQuestion(PelvadorSDK.user.user_id, webinarInfo.webinar_id, content, back);
    }

    @Override
    public void onRaiseHand(String webinarId, int type, RequestCallback requestCallback) {
        // Login is checked first (20004), then a join_id (20003), then context (20001). Only after
        // all three pass does a request reach VssRtcManager.
        if (!PelvadorSDK.isLogin()) {
            requestCallback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            requestCallback.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        if(context!=null) {
            // type 1 applies; every other value cancels an existing application.
            if (type == 1) {
                VssRtcManager.getInstance().apply(new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (requestCallback != null) {
                            requestCallback.onError(code, msg);
                        }
                    }
                });
            } else {
                VssRtcManager.getInstance().cancelApply(new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (requestCallback != null) {
                            requestCallback.onError(code, msg);
                        }
                    }
                });
            }
        }else{
            if(requestCallback!=null){
                requestCallback.onError(20001,ErrorCode.ERROR_MSG_INIT);
            }
        }
    }

    @Override
    public void replyInvitation(String webinarId, int type, RequestCallback backCall) {
        if (!PelvadorSDK.isLogin()) {
            backCall.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            backCall.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        // type 1 accepts the invitation and type 2 rejects it. Any other value makes no request
        // and never calls backCall.
        if (type == 1) {
            VssRtcManager.getInstance().agreeInvite(new CallBack() {
                @Override
                public void onSuccess(Object o) {
                    if (backCall != null) {
                        backCall.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (backCall != null) {
                        backCall.onError(code, msg);
                    }
                }
            });
        } else if (type == 2) {
            VssRtcManager.getInstance().rejectInvite(new CallBack() {
                @Override
                public void onSuccess(Object o) {
                    if (backCall != null) {
                        backCall.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (backCall != null) {
                        backCall.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Left empty: chat connection state arrives through iVssCallBackListener, which setWebinarInfo
     * registers with VssRoomManager.
     */
    @Override
    public void connectChatServer() {
    }

    /**
     * Left empty, like connectChatServer, with no separate message-server connection made here.
     */
    @Override
    public void connectMsgServer() {
    }

    /**
     * Left empty; the connection ends only with VssRoomManager.leaveRoom() in destroy().
     */
    @Override
    public void disconnectChatServer() {
    }

    /**
     * Left empty; destroy() handles leaving the room.
     */
    @Override
    public void disconnectMsgServer() {
    }

    /**
     * Requests page pos, turned into a string, with a page size of 20. A null or empty result
     * still calls onDataLoaded, with an empty list.
     */
    @Override
    public void acquireChatRecord(int pos, final ChatServer.ChatRecordCallback chatRecordCallback) {
        VssChatManager.getInstance().chatLists(String.valueOf(pos), "20", "", new CallBack<List<ResponseChatInfo>>() {
            @Override
            public void onSuccess(List<ResponseChatInfo> responseChatInfos) {
                if (chatRecordCallback != null) {
                    List<ChatServer.ChatInfo> chatInfos = new ArrayList<>();
                    if (responseChatInfos != null && responseChatInfos.size() > 0) {
                        for (int i = 0; i < responseChatInfos.size(); i++) {
                            ResponseChatInfo responseChatInfo = responseChatInfos.get(i);
                            ChatServer.ChatInfo chatInfo = new ChatServer.ChatInfo();
                            chatInfo.user_name = responseChatInfo.getNickname();
                            chatInfo.account_id = responseChatInfo.getSender_id();
                            chatInfo.avatar = responseChatInfo.getAvatar();
                            // role is derived from the role name by H5MessageChange, and the raw
                            // name is also kept in roleName.
                            chatInfo.role = H5MessageChange.changeRoleNameToRole(responseChatInfo.getRole_name());
                            chatInfo.roleName = responseChatInfo.getRole_name();
                            chatInfo.time = responseChatInfo.getDate_time();
                            chatInfo.event = "msg";
                            // A record without data keeps msgData unset and is still added to the
                            // list.
                            if (responseChatInfo.getData() != null) {
                                ChatServer.ChatInfo.ChatData chatData = new ChatServer.ChatInfo.ChatData();
                                chatData.type = responseChatInfo.getData().getType();

                                //回复处理
                                String reply = "";
                                ResponseChatInfo.ContextBean contextBean = responseChatInfo.getContext();
                                if (contextBean != null && contextBean.getReplyMsg() != null && contextBean.getReplyMsg().getContent() != null) {
                                    ResponseChatInfo.ContextBean.ReplyMsgBean replyMsgBean = contextBean.getReplyMsg();
                                    // Example: a reply to "Ann" whose text is "hi", with message
                                    // text "ok", gives "Ann: hi\n回复：ok".
                                    reply = replyMsgBean.getNickName() + ": " + replyMsgBean.getContent().getText_content() + "\n回复：";
                                }

                                //text
                                String content = reply;
                                if (!TextUtils.isEmpty(responseChatInfo.getData().getText_content())) {
                                    content = content + responseChatInfo.getData().getText_content();
                                }

                                //@消息处理
                                if (contextBean != null && contextBean.getAtList() != null && contextBean.getAtList().size() > 0) {
                                    // Only the first at-list entry is rewritten. Example: "***Bob
                                    // hello" becomes "@Bob hello".
                                    ResponseChatInfo.ContextBean.AtListBean atListBean = contextBean.getAtList().get(0);
                                    content = content.replace("***" + atListBean.getNickName(), "@" + atListBean.getNickName());
                                }

                                chatData.text = content;
                                // resourceUrl holds the first image URL or an empty string;
                                // imageUrls below gets every URL.
                                chatData.resourceUrl = responseChatInfo.getData().getImage_urls() != null && !responseChatInfo.getData().getImage_urls().isEmpty() ? responseChatInfo.getData().getImage_urls().get(0) : "";

                                if (responseChatInfo.getData().getImage_urls() != null) {
                                    chatData.imageUrls.addAll(responseChatInfo.getData().getImage_urls());
                                }
                                chatInfo.msgData = chatData;
                            }
                            chatInfos.add(chatInfo);
                        }
                    }
                    chatRecordCallback.onDataLoaded(chatInfos);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void acquireChatRecord(boolean isLargePage, final ChatServer.ChatRecordCallback chatRecordCallback) {
        VssChatManager.getInstance().chatLists("1", isLargePage ? "200" : "20", "", new CallBack<List<ResponseChatInfo>>() {
            @Override
            public void onSuccess(List<ResponseChatInfo> responseChatInfos) {
                if (chatRecordCallback != null) {
                    List<ChatServer.ChatInfo> chatInfos = new ArrayList<>();
                    if (responseChatInfos != null && responseChatInfos.size() > 0) {
                        for (int i = 0; i < responseChatInfos.size(); i++) {
                            ResponseChatInfo responseChatInfo = responseChatInfos.get(i);
                            ChatServer.ChatInfo chatInfo = new ChatServer.ChatInfo();
                            chatInfo.user_name = responseChatInfo.getNickname();
                            chatInfo.account_id = responseChatInfo.getSender_id();
                            chatInfo.avatar = responseChatInfo.getAvatar();
                            chatInfo.role = H5MessageChange.changeRoleNameToRole(responseChatInfo.getRole_name());
                            chatInfo.roleName = responseChatInfo.getRole_name();
                            chatInfo.time = responseChatInfo.getDate_time();
                            chatInfo.event = "msg";
                            if (responseChatInfo.getData() != null) {
                                ChatServer.ChatInfo.ChatData chatData = new ChatServer.ChatInfo.ChatData();
                                chatData.type = responseChatInfo.getData().getType();

                                //回复处理
                                String reply = "";
                                ResponseChatInfo.ContextBean contextBean = responseChatInfo.getContext();
                                if (contextBean != null && contextBean.getReplyMsg() != null && contextBean.getReplyMsg().getContent() != null) {
                                    ResponseChatInfo.ContextBean.ReplyMsgBean replyMsgBean = contextBean.getReplyMsg();
                                    reply = replyMsgBean.getNickName() + ": " + replyMsgBean.getContent().getText_content() + "\n回复：";
                                }

                                //text
                                String content = reply;
                                if (!TextUtils.isEmpty(responseChatInfo.getData().getText_content())) {
                                    content = content + responseChatInfo.getData().getText_content();
                                }

                                //@消息处理
                                if (contextBean != null && contextBean.getAtList() != null && contextBean.getAtList().size() > 0) {
                                    ResponseChatInfo.ContextBean.AtListBean atListBean = contextBean.getAtList().get(0);
                                    // As in the paged overload, only the first at-list entry's
                                    // "***" prefix is replaced with "@".
                                    content = content.replace("***" + atListBean.getNickName(), "@" + atListBean.getNickName());
                                }

                                chatData.text = content;
                                // Example: image URLs [u1, u2] give resourceUrl u1 and imageUrls
                                // [u1, u2]; null gives "" and no URLs.
                                chatData.resourceUrl = responseChatInfo.getData().getImage_urls() != null && !responseChatInfo.getData().getImage_urls().isEmpty() ? responseChatInfo.getData().getImage_urls().get(0) : "";

                                if (responseChatInfo.getData().getImage_urls() != null) {
                                    chatData.imageUrls.addAll(responseChatInfo.getData().getImage_urls());
                                }
                                chatInfo.msgData = chatData;
                            }
                            chatInfos.add(chatInfo);
                        }
                    }
                    chatRecordCallback.onDataLoaded(chatInfos);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void setScaleType(int mode) {
        // The base class records the mode before it is pushed to videoView. A null view leaves
        // only the stored mode.
        super.setScaleType(mode);
        if (videoView != null) {
            videoView.setDrawMode(mode);
        }
    }

    @Override
    public String getOriginalUrl() {
        // Returns null unless cast_screen is 1 and the player exists. It reads webinarInfo
        // directly, so it must be called after setWebinarInfo.
        if (webinarInfo.getCast_screen() == 1 && mPlayer != null) {
            return mPlayer.getOriginalUrl();
        }
        return null;
    }
}
