/*
 * Runs one live broadcast: media frames go to a VHLivePusher, while chat and room messages go
 * through the shared NewH5ImManager singleton. After construction, setWebinarInfo must supply room
 * data before start, because start, sendCustom and acquireChatRecord all read the room and channel
 * ids from roomInfo. start begins pushing, then reports the live start to the server, and stops
 * the push if that call fails. destroy releases the pusher and leaves the IM room that
 * setWebinarInfo entered.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.lss.push.VHLivePusher;
import com.pelvador.message.ConnectServer;
import com.pelvador.player.Constants;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.ActivityNetworkRequest;
import com.pelvador.vhss.network.ChatNetworkRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelvador.com.vss2.module.room.callback.IVssCallBackListener;

class BroadcastH5new extends Push {
    /**
     * Taken from webinarInfo in setWebinarInfo; it stays null until a WebinarInfo with non-null
     * data arrives, and start refuses to run while it is null.
     */
    private WebinarInfoData roomInfo;
    private static final String TAG = "BroadcastH5";
    private VHLivePusher mPelvadorPushLive;

    public BroadcastH5new(Builder builder) {
        // The pusher is created even in streamOnly mode, but captures, noise cancelling and the
        // pusher's listener are only wired when streamOnly is false; errors reach listener in both.
        mPelvadorPushLive = new VHLivePusher(builder.videoCapture, builder.audioCapture, builder.config);
        streamOnly = builder.streamOnly;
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

    /**
     * Translates IM connection state into chatCallback calls: connected and disconnected each map
     * to one callback, and other states are ignored. Any error becomes onConnectFailed, so the
     * code and message are not passed on.
     */
    private IVssCallBackListener iVssCallBackListener = new IVssCallBackListener() {
        @Override
        public void onStateChanged(ConnectServer.State state, int code) {
            switch (state) {
                case STATE_CONNECTED:
                    if (chatCallback != null) {
                        chatCallback.onChatServerConnected();
                    }
                    break;
                case STATE_DISCONNECT:
                    if (chatCallback != null) {
                        chatCallback.onChatServerClosed();
                    }
                    break;
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (chatCallback != null) {
                chatCallback.onConnectFailed();
            }
        }
    };

    /**
     * Created lazily on the first setWebinarInfo with room data; destroy unregisters this same
     * instance.
     */
    private H5MessageChange iMessageListener = null;

    @Override
    public void setWebinarInfo(WebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
        this.roomInfo = webinarInfo.getWebinarInfoData();
        if (this.roomInfo != null) {
            NewH5ImManager.getInstance().enterRoom(this.roomInfo);
            if (iMessageListener == null) {
                // Built and registered once; later calls, including those from dataChange, only
                // re-enter the room.
                iMessageListener = new H5MessageChange(messageCallback, chatCallback, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
                    @Override
                    public void dataChange(WebinarInfo webinarInfo) {
                        setWebinarInfo(webinarInfo);
                    }

                    @Override
                    public void kickedOut() {

                    }
                });
                NewH5ImManager.getInstance().setMessageListener(iMessageListener);
            }
            NewH5ImManager.getInstance().setVssCallBackListener(iVssCallBackListener);
        } else {
            if (listener != null) {
                // Here the missing room data is reported through onEvent, whereas start and
                // onStart report the same 20102 code through onError.
                listener.onEvent(20102, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            }
        }
    }

    @Override
    public void destroy() {
        // release() runs in any state, so a pusher stopped earlier or never started is freed too.
        if (mPelvadorPushLive != null) {
            mPelvadorPushLive.release();
        }
        // Unregisters the listener instance registered in setWebinarInfo, then leaves the room
        // entered there.
        NewH5ImManager.getInstance().removeMessageListener(iMessageListener);
        NewH5ImManager.getInstance().leaveRoom();
    }

    @Override
    public void start() {
        // A second start while already pushing reports 20101 instead of restarting.
        if (mPelvadorPushLive.getState() == Constants.State.START) {
            listener.onError(20101, 0, PelvadorSDK.mContext.getString(R.string.living));
            return;
        }
        if (roomInfo == null) {
            listener.onError(20102, 0, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            return;
        }
        onStart();
    }

    private void onStart() {
        if (mPelvadorPushLive == null) {
            listener.onError(20102, 0, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            return;
        }
        // Pushing starts before the server is told about the live start; a failed liveStart call
        // is reported as 20101 and stops the push.
        mPelvadorPushLive.start(roomInfo.interact.room_id, roomInfo.interact.paas_access_token);
        // Only failure is acted on; onSuccess is empty, so a successful start produces no extra
        // notification from this call.
        ActivityNetworkRequest.liveStart(webinarInfo.webinar_id, "", "3", new CallBack() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(20101, code, msg);
                stop();
            }

            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    @Override
    public void stop() {
        if (mPelvadorPushLive == null){
            return;
        }
        // Stop is issued only in the START state, so calling it again after a stop, or before any
        // start, does nothing.
        if(mPelvadorPushLive.getState() == Constants.State.START) {
            mPelvadorPushLive.stop();
        }
    }

    /**
     * The IM connection is opened by enterRoom in setWebinarInfo and closed by leaveRoom in
     * destroy, so these two overrides are left empty.
     */
    @Override
    public void connectChatServer() {

    }

    @Override
    public void disconnectChatServer() {

    }

    @Override
    public void sendChat(String msg, RequestCallback callback) {
        // The text goes through the IM manager with an empty second argument, and the outcome is
        // forwarded to the optional callback; a null callback just drops the result.
        NewH5ImManager.getInstance().sendMsg(msg, "", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void sendCustom(JSONObject msg, RequestCallback callback) {
        // The JSON is sent as its toString() text to the room and channel taken from roomInfo, and
        // the result is relayed to the optional callback.
        ChatNetworkRequest.sendCustomMessage(roomInfo.interact.room_id, roomInfo.interact.channel_id, msg.toString(), new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void acquireChatRecord(boolean isAll, ChatServer.ChatRecordCallback chatRecordCallback) {
        // Only page 1 is requested: 100 records when isAll is true and 20 otherwise, so "all" is
        // capped at 100.
        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, 1, isAll ? 100 : 20, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData data) {
                if (chatRecordCallback != null) {
                    List<ChatServer.ChatInfo> chatInfoList = new ArrayList<>();
                    // A null response or an empty list still calls onDataLoaded, with an empty
                    // list rather than a failure.
                    if (data != null && data.list != null && data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            ChatListData.ListBean bean = data.list.get(i);
                            ChatServer.ChatInfo chatInfo = new ChatServer.ChatInfo();
                            chatInfo.user_name = bean.nickname;
                            chatInfo.account_id = bean.sender_id;
                            chatInfo.avatar = bean.avatar;
                            // The numeric role is derived from role_name by H5MessageChange, and
                            // the raw name is kept alongside it in roleName.
                            chatInfo.role = H5MessageChange.changeRoleNameToRole(bean.role_name);
                            chatInfo.roleName = bean.role_name;
                            chatInfo.time = bean.date_time;
                            chatInfo.event = "msg";
                            // Records without a data body are still added, but with no msgData.
                            if (bean.data != null) {
                                ChatServer.ChatInfo.ChatData chatData = new ChatServer.ChatInfo.ChatData();
                                chatData.type = bean.data.type;
                                String replyMsg = "";
                                ChatListData.ListBean.ContextBean context = bean.context;
                                if (context != null && context.reply_msg != null && context.reply_msg.content != null) {
                                    ChatListData.ListBean.ContextBean.ReplyMsgBean reply_msg = context.reply_msg;
                                    replyMsg = reply_msg.nick_name + ": " + reply_msg.content.text_content + "\n" + "回复：";
                                }
                                String textContent = "";
                                if (!TextUtils.isEmpty(bean.data.text_content)) {
                                    textContent = bean.data.text_content;
                                }
                                textContent = replyMsg + textContent;
                                //他人消息特殊处理
                                if (context != null && context.at_list != null && context.at_list.size() > 0) {
                                    // Only the first mentioned user is handled: with nick_name
                                    // "Bob", every "***Bob" in the text becomes "@Bob", and
                                    // mentions of any later users are left as they are.
                                    ChatListData.ListBean.ContextBean.ReplyMsgBean.AtListBean atBean = context.at_list.get(0);
                                    String replace = "***" + atBean.nick_name;
                                    textContent = textContent.replace(replace, "@" + atBean.nick_name);
                                }
                                chatData.text = textContent;
                                // The first image URL becomes resourceUrl, or "" when there is
                                // none; the full list is kept in imageUrls.
                                chatData.resourceUrl = bean.data.image_urls != null && !bean.data.image_urls.isEmpty() ? bean.data.image_urls.get(0) : "";
                                chatData.imageUrls = bean.data.image_urls;
                                chatInfo.msgData = chatData;
                            }
                            chatInfoList.add(chatInfo);
                        }
                    }
                    // Runs only when a record callback was given, so with a null callback the
                    // fetched data is mapped nowhere.
                    chatRecordCallback.onDataLoaded(chatInfoList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (chatRecordCallback != null) {
                    // Network failures are passed straight to the record callback's onFailed, with
                    // the server's code and message.
                    chatRecordCallback.onFailed(code, msg);
                }
            }
        });
    }

    @Override
    public int PushAACDataTs(byte[] data, int size, int offset, long timestamp) {
        if (mPelvadorPushLive != null) {
            return mPelvadorPushLive.pushAACDataTs(data, size, offset, timestamp);
        }
        return -1;
    }

    @Override
    public int PushH264DataTs(byte[] data, int size, int offset, long timestamp) {
        if (mPelvadorPushLive != null) {
            return mPelvadorPushLive.pushH264DataTs(data, size, offset, timestamp);
        }
        return -1;
    }

    @Override
    public int setVolumeAmplificateSize(float size) {
        if (mPelvadorPushLive != null) {
            return mPelvadorPushLive.setVolumeAmplificateSize(size);
        }
        return -1;
    }

}
