/*
 * Runs the watching side of a live webinar. setWebinarInfo takes the room data once, reports
 * whether the webinar is live, joins the IM room through NewH5ImManager and joins a VHOPS session.
 * start then builds a VHLivePlayer from that room's id and access token. Chat, questions, custom
 * messages, raise-hand and invitation replies are network requests keyed by the same room id, each
 * passing success or failure to the caller's RequestCallback. Three inner listeners turn player,
 * IM and VHOPS events into the SDK's listener, chat and message callbacks. setWebinarInfo must
 * first receive valid room data, because start and the requests read roomInfo without a null
 * check.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.lss.play.VHLivePlayer;
import com.pelvador.message.ConnectServer;
import com.pelvador.ops.VHOPS;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.ChatNetworkRequest;
import com.pelvador.vhss.network.InteractNetworkRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.module.room.callback.IVssCallBackListener;

class WatchLiveH5New extends Live {
    private static final String TAG = "WatchLiveH5";
    /**
     * Built lazily by the first start that passes its checks and kept afterwards; every
     * player-facing method checks it for null, so calls made before start do nothing.
     */
    private VHLivePlayer mPlayer;
    /**
     * Assigned only by the first setWebinarInfo call that yields non-null room data, and never
     * replaced afterwards; its interact room id, channel id and access token feed the player and
     * all requests.
     */
    private WebinarInfoData roomInfo;
    /**
     * Created and joined in setWebinarInfo, fed a deal time by innerListener when playback starts,
     * and left in destroy.
     */
    protected VHOPS vhops;

    @Override
    public String getDefinition() {
        // With no player yet this returns an empty string rather than null.
        if (mPlayer != null) {
            return mPlayer.getDpi();
        }
        return "";
    }

    @Override
    public void setDefinition(String dpi) {
        if (mPlayer != null) {
            mPlayer.setDPI(dpi);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setPCSwitchDefinition() {
        if (mPlayer != null) {
            mPlayer.pushMsgInfo();
        }
    }

    /**
     * @hide
     */
    WatchLiveH5New(WatchLive.Builder builder) {
        // Only copies builder settings; no player, IM room or VHOPS session exists until
        // setWebinarInfo and start run.
        this.context = builder.context;
        this.videoContainer = builder.videoContainer;
        this.listener = builder.listener;
        this.videoView = builder.videoView;
        this.buffSeconds = builder.buffSeconds;
        this.connectTimeout = builder.connectTimeout;
        this.messageCallback = builder.messageCallback;
        this.chatCallback = builder.chatCallback;
    }

    /**
     * Registered with NewH5ImManager in setWebinarInfo, so it receives chat-server state for the
     * room entered there.
     */
    private IVssCallBackListener iVssCallBackListener = new IVssCallBackListener() {
        @Override
        public void onStateChanged(ConnectServer.State state, int code) {
            // Only connected and disconnected states reach chatCallback; any other state is
            // ignored.
            switch (state) {
                case STATE_CONNECTED:
                    if (chatCallback != null) chatCallback.onChatServerConnected();
                    break;
                case STATE_DISCONNECT:
                    if (chatCallback != null) chatCallback.onChatServerClosed();
                    break;
            }
        }

        @Override
        public void onError(int code, String msg) {
            // The error code and message are dropped; the caller only learns that the connection
            // failed.
            if (chatCallback != null) chatCallback.onConnectFailed();
        }
    };

    @Override
    protected void setWebinarInfo(WebinarInfo info) {
        super.setWebinarInfo(info);
        // Room setup runs once. A later call, such as the one from the dataChange callback below,
        // finds roomInfo set, sends event 20202 and only refreshes the VR flag and watermark
        // fields at the end.
        if (roomInfo == null) {
            roomInfo = info.getWebinarInfoData();
            if (roomInfo != null) {
                if (listener != null) {
                    // A webinar type of 1 is reported as ready to play with event -273; any other
                    // type goes to onError with -17, yet the IM room and VHOPS are still joined.
                    if (roomInfo.webinar.type == 1) {
                        listener.onEvent(-273, context.getString(R.string.event_init_play_success));
                    } else {
                        listener.onError(-17, -17, context.getString(R.string.no_playing));
                    }
                }
                NewH5ImManager.getInstance().enterRoom(roomInfo);
                // The message listener gets a callback that re-enters this method with updated
                // data, which then takes the later-call branch above.
                NewH5ImManager.getInstance().setMessageListener(new H5MessageChange(messageCallback, chatCallback, info, new H5MessageChange.WebinarInfoChangeCallBack() {
                    @Override
                    public void dataChange(WebinarInfo webinarInfo) {
                        setWebinarInfo(webinarInfo);
                    }

                    @Override
                    public void kickedOut() {
                        if (listener != null) listener.onEvent(20023, PelvadorSDK.mContext.getString(R.string.error_login_more));
                    }
                }));
                NewH5ImManager.getInstance().setVssCallBackListener(iVssCallBackListener);
            } else if (listener != null) {
                listener.onEvent(20202, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            }
            // VHOPS joins with the room's channel id, room id and access token, and only once
            // roomInfo exists.
            if (roomInfo != null) {
                vhops = new VHOPS(context, roomInfo.interact.channel_id, roomInfo.interact.room_id, roomInfo.interact.paas_access_token);
                vhops.setListener(opsListener);
                vhops.join();
            }
        } else {
            if (listener != null)
                listener.onEvent(20202, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
        }
        // VR is true only when is_publish_vr equals 1; any other value, zero included, clears it.
        if (info.is_publish_vr == 1) {
            VR = true;
        } else {
            VR = false;
        }
        // These watermark values are stored here and applied to the player in start after each new
        // start.
        waterMarkUrl = info.watermark.imgUrl;
        waterMarkGravity = info.watermark.imgPosition;
        waterMarkAlpha = info.watermark.imgAlpha;
    }

    @Override
    public void start() {
        // Unlike the other methods, the listener is called without a null check on these error
        // paths, so a listener is needed whenever start can fail.
        if (!isAvaliable()) {
            listener.onError(20202, 0, context.getString(R.string.error_video_msg_init));
            return;
        }
        // Only status 1 may play; any other status is reported as error 20209 with the status text
        // formatted into the message.
        if (webinarInfo.status != 1) {
            listener.onError(20209, 0, String.format(context.getString(R.string.playing_status), webinarInfo.getStatusStr()));

            return;
        }
        if (mPlayer == null) {
            // Sizes are read from the container just before the player is first built.
            if (videoContainer != null)
                initWH(videoContainer.getWidth(), videoContainer.getHeight());
            mPlayer = new VHLivePlayer.Builder()
                    .videoPlayer(videoView)
                    .bufferSeconds(buffSeconds)
                    .connectTimeout(connectTimeout)
                    .listener(innerListener)
                    .build();
        }
        // A second start while playing is ignored; otherwise playback opens with the room id and
        // token from setWebinarInfo, so start before room data arrives fails on roomInfo.
        if (!mPlayer.isPlaying()) {
            mPlayer.start(roomInfo.interact.room_id, roomInfo.interact.paas_access_token);
            mPlayer.setWaterMark(waterMarkUrl,waterMarkGravity,waterMarkAlpha);
        }
    }

    @Override
    public void stop() {
        // stop keeps the player object, so a later start reuses it without rebuilding.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void destroy() {
        // Player first, then the VHOPS session, then the IM room, which also covers the case where
        // start never ran.
        releasePlayer();
        if (vhops != null) {
            vhops.leave();
        }
        NewH5ImManager.getInstance().leaveRoom();
    }

    @Override
    public void startPlay(String videoId) {
        if (mPlayer != null) {
            mPlayer.startPlay(videoId);
        }
    }

    @Override
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void connectChatServer() {

    }

    @Override
    public void connectMsgServer() {

    }

    @Override
    public void disconnectChatServer() {

    }

    @Override
    public void disconnectMsgServer() {

    }

    @Override
    public void sendChat(String content, final RequestCallback callback) {
        NewH5ImManager.getInstance().sendMsg(content, "", new CallBack() {
            @Override
            public void onSuccess(Object res) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void sendCustom(JSONObject msg, final RequestCallback callback) {
        // The JSON body is sent as its string form together with the room and channel ids.
        ChatNetworkRequest.sendCustomMessage(roomInfo.interact.room_id, roomInfo.interact.channel_id, msg.toString(), new CallBack() {
            @Override
            public void onSuccess(Object res) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void sendQuestion(String content, final RequestCallback callback) {
        // When not logged in the method returns at once and the callback is never invoked.
        if (!PelvadorSDK.isLogin()) {
            return;
        }
        ChatNetworkRequest.submitQuestion(roomInfo.interact.room_id, content, new CallBack() {
            @Override
            public void onSuccess(Object res) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void onRaiseHand(String webinarId, int type, final RequestCallback callback) {
        // The early error paths call callback without a null check, so the callback must be
        // non-null; the request paths allow null.
        if (!PelvadorSDK.isLogin()) {
            callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        // A join id is required even though the request itself uses only the room id; webinarId is
        // not read.
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        if (context != null) {
            // Type 1 applies to join; every other type cancels an earlier application.
            if (type == 1) {
                InteractNetworkRequest.apply(roomInfo.interact.room_id, new CallBack() {
                    @Override
                    public void onSuccess(Object res) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
            } else {
                InteractNetworkRequest.cancelApply(roomInfo.interact.room_id, new CallBack() {
                    @Override
                    public void onSuccess(Object res) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
            }
        } else {
            // This branch is reached only when context is null.
            if (callback != null) callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
        }
    }

    @Override
    public void replyInvitation(String webinarId, int type, final RequestCallback callback) {
        // Same checks as onRaiseHand, with the same need for a non-null callback on these two
        // paths.
        if (!PelvadorSDK.isLogin()) {
            callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        // Type 1 agrees and type 2 rejects; any other type sends nothing and never calls back.
        if (type == 1) {
            InteractNetworkRequest.agreeInvite(roomInfo.interact.room_id, new CallBack() {
                @Override
                public void onSuccess(Object res) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError(errorCode, msg);
                    }
                }
            });
        } else if (type == 2) {
            InteractNetworkRequest.rejectInvite(roomInfo.interact.room_id, new CallBack() {
                @Override
                public void onSuccess(Object res) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError(errorCode, msg);
                    }
                }
            });
        }
    }

    /**
     * Translates player callbacks for the SDK listener and derives extra state from some of them.
     */
    private VHPlayerListener innerListener = new VHPlayerListener() {
        @Override
        public void onStateChanged(Constants.State state) {
            if (listener != null) {
                // Only set when a listener exists. The deal time is the player's real buffer time
                // plus 2500, so a buffer time of 3000 gives 5500.
                if (state == Constants.State.START && vhops != null) {
                    vhops.setDealTime(mPlayer.getRealityBufferTime() + 2500);
                }
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onEvent(int event, String msg) {
            // msg carries the list of resolutions the stream offers
            if (event == -261) {
                try {
                    // Each name in the array sets a matching definition as valid, using both the
                    // label and pixel alias; for example ["360p","HD"] marks SD and HD. Unknown
                    // names are skipped, and nothing here resets a flag to 0.
                    JSONArray resolutionValidObj = new JSONArray(msg);
                    if (resolutionValidObj.length() > 0) {
                        for (int i = 0; i < resolutionValidObj.length(); i++) {
                            String valid = (String) resolutionValidObj.opt(i);
                            switch (valid) {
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
                    // A malformed array is only logged, and the event is still forwarded below.
                    e.printStackTrace();
                }
            }
            if (listener != null) listener.onEvent(event, msg);
        }

        @Override
        public void onError(int eCode, int sCode, String info) {
            if (listener != null) listener.onError(eCode, sCode, info);
        }
    };

    @Override
    public void acquireChatRecord(int start, final ChatServer.ChatRecordCallback chatRecordCallback) {
        // Requests page start with 20 records per page and rebuilds each record as a ChatInfo; a
        // null or empty result still delivers an empty list.
        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, start, 20, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData data) {
                if (chatRecordCallback != null) {
                    List<ChatServer.ChatInfo> list = new ArrayList<>();
                    // Every record gets event "msg" and a role mapped from its role name; records
                    // without data keep msgData null.
                    if (data != null && data.list != null && data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            ChatListData.ListBean listBean = data.list.get(i);
                            ChatServer.ChatInfo info = new ChatServer.ChatInfo();
                            info.user_name = listBean.nickname;
                            info.account_id = listBean.sender_id;
                            info.avatar = listBean.avatar;
                            info.role = H5MessageChange.changeRoleNameToRole(listBean.role_name);
                            info.roleName = listBean.role_name;
                            info.time = listBean.date_time;
                            info.event = "msg";
                            if (listBean.data != null) {
                                ChatServer.ChatInfo.ChatData chatData = new ChatServer.ChatInfo.ChatData();
                                chatData.type = listBean.data.type;
                                String content = "";
                                if (listBean.context != null) {
                                    if (listBean.context.reply_msg != null && listBean.context.reply_msg.content != null) {
                                        // A reply is shown as the quoted sender and text, then a
                                        // fixed reply label, then the new text; for example sender
                                        // Ann and text hi before ok give "Ann: hi\n回复：ok".
                                        content += listBean.context.reply_msg.nick_name + ": " + listBean.context.reply_msg.content.text_content + "\n回复：";
                                    }

                                }
                                if (!TextUtils.isEmpty(listBean.data.text_content)) {
                                    content += listBean.data.text_content;
                                }
                                if (listBean.context != null) {
                                    // Only the first at_list entry is used, and every occurrence
                                    // of "***" plus that nick name becomes "@" plus the nick name;
                                    // with Bob, "ok ***Bob" becomes "ok @Bob".
                                    if (listBean.context.at_list != null && listBean.context.at_list.size() > 0) {
                                        ChatListData.ListBean.ContextBean.ReplyMsgBean.AtListBean atListBean = listBean.context.at_list.get(0);
                                        content = content.replace("***" + atListBean.nick_name, "@" + atListBean.nick_name);
                                    }
                                }
                                chatData.text = content;
                                // resourceUrl is the first image URL, or "" when image_urls is
                                // null or empty.
                                chatData.resourceUrl = listBean.data.image_urls != null && !listBean.data.image_urls.isEmpty() ? listBean.data.image_urls.get(0) : "";
                                // The full list keeps null when image_urls was null, while
                                // resourceUrl above falls back to an empty string.
                                chatData.imageUrls =listBean.data.image_urls;
                                info.msgData = chatData;
                            }
                            list.add(info);
                        }
                    }
                    chatRecordCallback.onDataLoaded(list);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void acquireChatRecord(boolean isOneTime, final ChatServer.ChatRecordCallback chatRecordCallback) {
        // Always reads page 1, taking 100 records when isOneTime is true and 20 otherwise; records
        // are mapped the same way as in the paged overload, with reply prefix and first-mention
        // replacement.
        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, 1, isOneTime ? 100 : 20, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData data) {
                if (chatRecordCallback != null) {
                    List<ChatServer.ChatInfo> list = new ArrayList<>();
                    if (data != null && data.list != null && data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            ChatListData.ListBean listBean = data.list.get(i);
                            ChatServer.ChatInfo info = new ChatServer.ChatInfo();
                            info.user_name = listBean.nickname;
                            info.account_id = listBean.sender_id;
                            info.avatar = listBean.avatar;
                            info.role = H5MessageChange.changeRoleNameToRole(listBean.role_name);
                            info.roleName = listBean.role_name;
                            info.time = listBean.date_time;
                            info.event = "msg";
                            if (listBean.data != null) {
                                ChatServer.ChatInfo.ChatData chatData = new ChatServer.ChatInfo.ChatData();
                                chatData.type = listBean.data.type;
                                String content = "";
                                if (listBean.context != null) {
                                    if (listBean.context.reply_msg != null && listBean.context.reply_msg.content != null) {
                                        content += listBean.context.reply_msg.nick_name + ": " + listBean.context.reply_msg.content.text_content + "\n回复：";
                                    }

                                }
                                if (!TextUtils.isEmpty(listBean.data.text_content)) {
                                    content += listBean.data.text_content;
                                }
                                if (listBean.context != null) {
                                    if (listBean.context.at_list != null && listBean.context.at_list.size() > 0) {
                                        ChatListData.ListBean.ContextBean.ReplyMsgBean.AtListBean atListBean = listBean.context.at_list.get(0);
                                        content = content.replace("***" + atListBean.nick_name, "@" + atListBean.nick_name);
                                    }
                                }
                                chatData.text = content;
                                // resourceUrl is the first image URL, or an empty string when
                                // image_urls is null or empty.
                                chatData.resourceUrl = listBean.data.image_urls != null && !listBean.data.image_urls.isEmpty() ? listBean.data.image_urls.get(0) : "";
                                chatData.imageUrls =listBean.data.image_urls;
                                info.msgData = chatData;
                            }
                            list.add(info);
                        }
                    }
                    chatRecordCallback.onDataLoaded(list);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(errorCode, msg);
                }
            }
        });
    }


    @Override
    public void setScaleType(int type) {
        // The base class handles the scale type first; the video view then gets the same value as
        // its draw mode.
        super.setScaleType(type);
        if (videoView != null) {
            videoView.setDrawMode(type);
        }
    }

    @Override
    public String getOriginalUrl() {
        // Returns a URL only when cast_screen is 1 and a player exists; in every other case it
        // returns null.
        if (webinarInfo.getCast_screen() == 1 && mPlayer != null) {
            return mPlayer.getOriginalUrl();
        }
        return null;
    }

    /**
     * Maps VHOPS operate events to MessageServer messages for messageCallback.
     */
    private VHOPS.EventListener opsListener = new VHOPS.EventListener() {
        @Override
        public void onEvent(String key, String type, String msg) {
            // Keys other than KEY_OPERATE are ignored.
            if (key.equals(VHOPS.KEY_OPERATE)) {
                MessageServer.MsgInfo message = null;
                // Active becomes event 65 with the current document view. Switch off and on both
                // become event 64, with watchType 0 and 1 respectively. Other types build no
                // message.
                if (type.equals(VHOPS.TYPE_ACTIVE)) {
                    message = new MessageServer.MsgInfo();
                    message.event = 65;
                    message.h5DocView = vhops.getActiveView();
                } else if (type.equals(VHOPS.TYPE_SWITCHOFF)) {
                    message = new MessageServer.MsgInfo();
                    message.event = 64;
                    message.watchType = 0;
                } else if (type.equals(VHOPS.TYPE_SWITCHON)) {
                    message = new MessageServer.MsgInfo();
                    message.event = 64;
                    message.watchType = 1;
                }
                if (message != null) {
                    // messageCallback is called without a null check, so it must be set whenever
                    // VHOPS can send these events.
                    messageCallback.onEvent(message);
                }
            }
        }

        @Override
        public void onError(int eCode, int sCode, String info) {
            // Code -1 is ignored on purpose, and codes other than -1 and 101 match no case.
            switch (eCode) {
                case -1:
                    break;
                case 101:
                    try {
                        JSONObject obj = new JSONObject(info);
                        obj.optString("msg");
                        obj.optString("cid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
