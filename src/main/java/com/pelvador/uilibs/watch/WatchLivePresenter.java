/*
 * Drives a live session. start builds a WatchLive bound to the live fragment's container and three
 * listeners, and from then on each player, message-server and chat-server callback becomes a call
 * on the live, document, chat, question or activity view. User actions from those views (chat,
 * questions, hand raise, invite replies, sign-in, casting) go to WatchLive or the sign-in data
 * source, and ToastCallback shows server errors. start must run before any action method, since
 * watchLive is null until then; onDestroy releases it. questionView may be null, and each use of
 * it is guarded.
 */
package com.pelvador.uilibs.watch;

import android.text.TextUtils;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.WatchLive;
import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.Survey;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business_support.dlna.DMCControl;
import com.pelvador.business_support.dlna.DMCControlListener;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.WatchParam;
import com.pelvador.uilibs.chat.ChatContract;
import com.pelvador.uilibs.chat.ChatFragment;
import com.pelvador.uilibs.chat.MessageChatData;
import com.pelvador.uilibs.chat.QuestionFragment;
import com.pelvador.uilibs.util.emoji.InputUser;
import com.pelvador.vhss.api.CoreApiConstant;

import org.fourthline.cling.android.AndroidUpnpService;

import java.util.ArrayList;
import java.util.List;

/**
 * 看直播：播放、聊天、问答、举手与上麦邀请、签到、问卷、抽奖、公告和投屏，消息来自 WatchLive 的两个回调
 */
public class WatchLivePresenter implements WatchContract.WatchPresenter, ChatContract.ChatPresenter {
    /** 聊天和提问的字数上限 */
    static final int CHAT_LIMIT = 140;
    private final WatchContract.LiveView liveView;
    private final WatchContract.DocumentView documentView;
    private final ChatContract.ChatView chatView;
    private final ChatContract.ChatView questionView;
    private final WatchContract.WatchView watchView;
    private final WatchParam param;
    private final WebinarInfo webinarInfo;
    private WatchLive watchLive;
    /**
     * The last hand-raise state the server confirmed. It changes only inside the success callback,
     * so a failed request leaves it as it was.
     */
    private boolean handUp;

    public WatchLivePresenter(WatchLiveFragment liveView, WatchContract.DocumentView documentView, ChatFragment chatView,
                              QuestionFragment questionView, WatchContract.WatchView watchView, WatchParam param, WebinarInfo webinarInfo) {
        this.liveView = liveView;
        this.documentView = documentView;
        this.chatView = chatView;
        this.questionView = questionView;
        this.watchView = watchView;
        this.param = param;
        this.webinarInfo = webinarInfo;
        // Each view is registered here so it can call back into the presenter as soon as it
        // exists. questionView is optional.
        liveView.setPresenter(this);
        documentView.setPresenter(this);
        chatView.setPresenter(this);
        if (questionView != null) {
            questionView.setPresenter(this);
        }
        watchView.setPresenter(this);
    }

    @Override
    public void start() {
        // A new WatchLive is built on every call, using watchView's activity and the container the
        // live fragment has already inflated.
        watchLive = new WatchLive.Builder()
                .context(watchView.getActivity())
                .containerLayout(liveView.getWatchLayout())
                .listener(new PlayerListener())
                .messageCallback(new MessageCallback())
                .chatCallback(new ChatCallback())
                .build();
        watchLive.setWebinarInfo(webinarInfo);
        watchLive.start();
        // The notice and online count start from the launch parameters and the event info. Later,
        // message event 9 and chat online/offline events replace them.
        watchView.showNotice(param.noticeContent);
        watchView.setOnlineNum(webinarInfo.onlineShow);
        // Each history entry is converted one to one into MessageChatData and handed to the chat
        // view in a single call. A failed load is ignored and shows nothing.
        watchLive.acquireChatRecord(true, new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                List<MessageChatData> chats = new ArrayList<>();
                for (ChatServer.ChatInfo info : list) {
                    chats.add(MessageChatData.from(info));
                }
                chatView.notifyDataChangedChat(0, chats);
            }

            @Override
            public void onFailed(int errorcode, String message) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy arriving before start has built watchLive.
        if (watchLive != null) {
            watchLive.destroy();
        }
    }

    @Override
    public void showChatView(boolean emoji, InputUser user, int limit) {
        // The caller's limit is ignored, and every input is capped at CHAT_LIMIT (140).
        watchView.showChatView(emoji, user, CHAT_LIMIT);
    }

    @Override
    public void sendChat(String content) {
        // ToastCallback(null) gives feedback only on failure.
        watchLive.sendChat(content, new ToastCallback(null));
    }

    @Override
    public void sendQuestion(String content) {
        watchLive.sendQuestion(content, new ToastCallback(null));
    }

    @Override
    public void handUp() {
        // The value to send comes from the last confirmed state: false sends 1 and true sends 0.
        // Only after the server accepts are handUp and the question view's indicator updated, so
        // taps repeated before a reply all send the same value.
        final boolean up = !handUp;
        watchLive.onRaiseHand(webinarInfo.join_id, up ? 1 : 0, new ToastCallback(() -> {
            handUp = up;
            if (questionView != null) {
                questionView.handUpCallBack(handUp);
            }
        }));
    }

    @Override
    public void onRaiseHand() {
        // Delegates to handUp, so this action also toggles.
        handUp();
    }

    @Override
    public void replyInvite(int type) {
        // The reply type is passed through unchanged along with the event id.
        watchLive.replyInvitation(webinarInfo.webinar_id, type, new ToastCallback(null));
    }

    @Override
    public void signIn(String signId) {
        // Signs in with the event id, the SDK user id and the nickname. Success shows
        // pelvador_sign_in_suc, and failure shows the server message.
        WebinarInfoRemoteDataSource.getInstance().performSignIn(webinarInfo.webinar_id, PelvadorSDK.getUserId(),
                webinarInfo.nick_name, signId, new ToastCallback(() -> watchView.showToast(R.string.pelvador_sign_in_suc)));
    }

    @Override
    public void submitSurvey(Survey survey, String result) {
        watchView.dismissSurvey();
    }

    @Override
    public DMCControl dlnaPost(DeviceDisplay device, AndroidUpnpService upnpService) {
        // A missing detail info gives an empty subject rather than null.
        String subject = param.pelvadorDetailInfo == null ? "" : param.pelvadorDetailInfo.getSubject();
        // Casts the URL that watchLive reports as original; CastListener turns each cast state
        // into a toast.
        return new DMCControl(upnpService, device.getDevice(), watchLive.getOriginalUrl(), subject, new CastListener(watchView));
    }

    private class PlayerListener implements VHPlayerListener {
        @Override
        public void onStateChanged(Constants.State state) {
            // Only State.START counts as playing; every other state shows not playing.
            liveView.setPlayState(state == Constants.State.START);
        }

        @Override
        public void onEvent(int event, String msg) {
        }

        @Override
        public void onError(int errorCode, int extra, String msg) {
            // Any error marks playback stopped, and a toast appears only when the message is
            // non-empty.
            liveView.setPlayState(false);
            if (!TextUtils.isEmpty(msg)) {
                watchView.showToast(msg);
            }
        }
    }

    private class MessageCallback implements MessageServer.Callback {
        @Override
        public void onEvent(MessageServer.MsgInfo msgInfo) {
            // Codes not listed below fall through to default and are ignored.
            switch (msgInfo.event) {
                case 0: // 直播结束
                    liveView.setPlayState(false);
                    watchView.showToast(R.string.pelvador_live_over);
                    break;
                case 1: // 被踢出
                    // Playback stops before the toast and before the activity finishes.
                    watchLive.stop();
                    watchView.showToast(R.string.pelvador_join_error_tichu);
                    watchView.getActivity().finish();
                    break;
                case 3:
                case 4:
                case 34: // 禁言与解除
                    // Mute events reach both the chat and question views so each can update its
                    // input state.
                    chatView.notifyMsg(msgInfo);
                    if (questionView != null) {
                        questionView.notifyMsg(msgInfo);
                    }
                    break;
                case 7:
                case 8: // 抽奖开始与结果
                    // Start (7) and result (8) both go through lotteryOf, and only event 8 fills
                    // in the winners.
                    watchView.showLottery(lotteryOf(msgInfo));
                    break;
                case 9: // 公告
                    watchView.showNotice(msgInfo.content);
                    break;
                case 16: // 签到
                    // A missing or non-numeric sign_show_time falls back to 30: "45" gives 45 and
                    // "abc" gives 30.
                    watchView.showSignIn(msgInfo.id, parseInt(msgInfo.sign_show_time, 30));
                    break;
                case 17: // 问答开关
                    // Status 1 shows Q&A, and any other value hides it.
                    if (msgInfo.status == 1) {
                        watchView.showQAndA();
                    } else {
                        watchView.dismissQAndA();
                    }
                    break;
                case 18: // 问卷
                    // The URL is API_HOST + "/survey/" + id, with webinar_id and join_id in a
                    // separate query string. For example, id 12 gives API_HOST + "/survey/12".
                    watchView.showSurvey(CoreApiConstant.API_HOST + "/survey/" + msgInfo.id,
                            "webinar_id=" + webinarInfo.webinar_id + "&join_id=" + webinarInfo.join_id);
                    break;
                case 50: // 主持人同意上麦
                    watchView.enterInteractive();
                    break;
                case 53: // 主持人邀请上麦
                    watchView.showInvited();
                    break;
                case 64:
                case 65: // 文档
                    // Both document events update the document view, then notify the activity with
                    // 4.
                    documentView.showDoc(msgInfo);
                    watchView.notifyMsg(4);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMsgServerConnected() {
        }

        @Override
        public void onMsgServerClosed() {
        }

        @Override
        public void onConnectFailed() {
        }
    }

    private class ChatCallback implements ChatServer.Callback {
        @Override
        public void onChatMessageReceived(ChatServer.ChatInfo chatInfo) {
            // Only three kinds are handled. "msg" is appended to chat. "question" goes on only
            // when both the question view and questionData exist. "online"/"offline" updates the
            // count from concurrent_user, and everything else is dropped.
            if ("msg".equals(chatInfo.event)) {
                chatView.notifyDataChangedChat(MessageChatData.from(chatInfo));
                watchView.notifyMsg(1);
            } else if ("question".equals(chatInfo.event) && questionView != null && chatInfo.questionData != null) {
                questionView.notifyDataChangedQe(chatInfo);
                watchView.notifyMsg(2);
            } else if (("online".equals(chatInfo.event) || "offline".equals(chatInfo.event)) && chatInfo.onlineData != null) {
                watchView.setOnlineNum(chatInfo.onlineData.concurrent_user);
            }
        }

        @Override
        public void onChatServerConnected() {
        }

        @Override
        public void onChatServerClosed() {
        }

        @Override
        public void onConnectFailed() {
        }
    }

    /**
     * command becomes "" when lotteryInfo is missing. For event 8, winner nicknames are joined
     * with commas, so winners "A" and "B" give "A,B" and no lotteries gives "". For event 7,
     * lottery_winners and isWinner keep their defaults.
     */
    static MessageLotteryData lotteryOf(MessageServer.MsgInfo msgInfo) {
        MessageLotteryData data = new MessageLotteryData();
        data.lottery_id = msgInfo.id;
        data.command = msgInfo.lotteryInfo == null ? "" : msgInfo.lotteryInfo.command;
        if (msgInfo.event == 8) {
            List<String> names = new ArrayList<>();
            if (msgInfo.lotteries != null) {
                for (MessageServer.Lottery lottery : msgInfo.lotteries) {
                    names.add(lottery.nick_name);
                }
            }
            data.lottery_winners = TextUtils.join(",", names);
            data.isWinner = msgInfo.winnerLottery;
        }
        return data;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, empty, non-numeric or out-of-range
     * text, and each of these returns def. For example, parseInt("2147483648", 30) returns 30.
     */
    static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 失败时提示服务端的原因，成功时执行 onSuccess（可为空）
     */
    class ToastCallback implements RequestCallback {
        /**
         * A non-static inner class, so onError can reach the presenter's watchView.
         */
        private final Runnable onSuccess;

        ToastCallback(Runnable onSuccess) {
            this.onSuccess = onSuccess;
        }

        @Override
        public void onSuccess() {
            if (onSuccess != null) onSuccess.run();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The server message is shown as is, and errorCode is not used.
            watchView.showToast(errorMsg);
        }
    }

    /**
     * Static so WatchPlaybackPresenter can reuse it with its own watch view. Each DMCControl event
     * maps to one toast.
     */
    static class CastListener implements DMCControlListener {
        private final WatchContract.WatchView watchView;

        CastListener(WatchContract.WatchView watchView) {
            this.watchView = watchView;
        }

        @Override
        public void onStart() {
            watchView.showToast(R.string.pelvador_cast_playing);
        }

        @Override
        public void onPause() {
            watchView.showToast(R.string.pelvador_cast_paused);
        }

        @Override
        public void onStop() {
            watchView.showToast(R.string.pelvador_cast_stopped);
        }

        @Override
        public void onError(int code, String msg) {
            watchView.showToast(msg);
        }
    }
}
