/*
 * Drives a recorded session. start builds a WatchPlayback on the fragment's VodPlayerView, sends
 * player state to the playback view and document events to the document view, then loads comments.
 * Sending a comment reloads that list, replacing what the chat view shows. Live-only actions
 * (questions, hand raise, invites, sign-in, surveys) do nothing here. start must come before
 * sendChat and dlnaPost, because watchPlayback is null until then.
 */
package com.pelvador.uilibs.watch;

import android.text.TextUtils;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.WatchPlayback;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.Survey;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business_support.dlna.DMCControl;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.uilibs.WatchParam;
import com.pelvador.uilibs.chat.ChatContract;
import com.pelvador.uilibs.chat.ChatFragment;
import com.pelvador.uilibs.chat.MessageChatData;
import com.pelvador.uilibs.util.emoji.InputUser;

import org.fourthline.cling.android.AndroidUpnpService;

import java.util.ArrayList;
import java.util.List;

/**
 * 看回放：点播、评论和文档同步；回放没有问答、签到与上麦
 */
public class WatchPlaybackPresenter implements WatchContract.WatchPresenter, ChatContract.ChatPresenter {
    /**
     * The size passed with every comment-history request.
     */
    private static final int COMMENT_PAGE = 20;
    private final WatchContract.PlaybackView playbackView;
    private final WatchContract.DocumentView documentView;
    private final ChatContract.ChatView chatView;
    private final WatchContract.WatchView watchView;
    private final WatchParam param;
    private final WebinarInfo webinarInfo;
    private WatchPlayback watchPlayback;

    public WatchPlaybackPresenter(WatchPlaybackFragment playbackView, WatchContract.DocumentView documentView, ChatFragment chatView,
                                  WatchContract.WatchView watchView, WatchParam param, WebinarInfo webinarInfo) {
        this.playbackView = playbackView;
        this.documentView = documentView;
        this.chatView = chatView;
        this.watchView = watchView;
        this.param = param;
        this.webinarInfo = webinarInfo;
        // Four views are registered here; playback has no question view.
        playbackView.setPresenter(this);
        documentView.setPresenter(this);
        chatView.setPresenter(this);
        watchView.setPresenter(this);
    }

    @Override
    public void start() {
        watchPlayback = new WatchPlayback.Builder()
                .context(watchView.getActivity())
                .vodPlayView(playbackView.getPlayerView())
                .callback(new VHPlayerListener() {
                    @Override
                    public void onStateChanged(Constants.State state) {
                        // Only State.START counts as playing.
                        playbackView.setPlayState(state == Constants.State.START);
                    }

                    @Override
                    public void onEvent(int event, String msg) {
                    }

                    @Override
                    public void onError(int errorCode, int extra, String msg) {
                        playbackView.setPlayState(false);
                        // An error always marks playback stopped, and a toast appears only for a
                        // non-empty message.
                        if (!TextUtils.isEmpty(msg)) watchView.showToast(msg);
                    }
                })
                .docCallback(new WatchPlayback.DocumentEventCallback() {
                    @Override
                    public void onEvent(MessageServer.MsgInfo msgInfo) {
                        // Single document events also notify the activity with 4, while keyed
                        // lists go only to the document view.
                        documentView.showDoc(msgInfo);
                        watchView.notifyMsg(4);
                    }

                    @Override
                    public void onEvent(String key, List<MessageServer.MsgInfo> msgInfos) {
                        documentView.showDoc(key, msgInfos);
                    }
                })
                .build();
        watchPlayback.setWebinarInfo(webinarInfo);
        watchPlayback.start();
        // Comments load only after the playback object exists, because loadComments uses it.
        loadComments();
    }

    private void loadComments() {
        // Every call sends the same request and clears the chat list before adding the results, so
        // a reload replaces the list rather than appending. A failed load leaves the current list
        // untouched.
        watchPlayback.requestCommentHistory(webinarInfo.webinar_id, COMMENT_PAGE, 0, new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                List<MessageChatData> chats = new ArrayList<>();
                for (ChatServer.ChatInfo info : list) {
                    chats.add(MessageChatData.from(info));
                }
                chatView.clearChatData();
                chatView.notifyDataChangedChat(0, chats);
            }

            @Override
            public void onFailed(int errorcode, String message) {
            }
        });
    }

    @Override
    public void onDestroy() {
        if (watchPlayback != null) {
            watchPlayback.destroy();
        }
    }

    @Override
    public void showChatView(boolean emoji, InputUser user, int limit) {
        // The caller's limit is ignored, and comments share the live CHAT_LIMIT of 140.
        watchView.showChatView(emoji, user, WatchLivePresenter.CHAT_LIMIT);
    }

    /**
     * 评论发出后重新取评论列表
     */
    @Override
    public void sendChat(String content) {
        watchPlayback.sendComment(content, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Reloading after success makes the list reflect the server's comments, including
                // the one just sent.
                loadComments();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                watchView.showToast(errorMsg);
            }
        });
    }

    @Override
    public DMCControl dlnaPost(DeviceDisplay device, AndroidUpnpService upnpService) {
        String subject = param.pelvadorDetailInfo == null ? "" : param.pelvadorDetailInfo.getSubject();
        // Reuses the live CastListener. The subject is empty when detail info is missing.
        return new DMCControl(upnpService, device.getDevice(), watchPlayback.getOriginalUrl(), subject, new WatchLivePresenter.CastListener(watchView));
    }

    /**
     * The methods from here to the end are live-only actions and have empty bodies during
     * playback.
     */
    @Override
    public void sendQuestion(String content) {
    }

    @Override
    public void handUp() {
    }

    @Override
    public void submitSurvey(Survey survey, String result) {
    }

    @Override
    public void replyInvite(int type) {
    }

    @Override
    public void onRaiseHand() {
    }

    @Override
    public void signIn(String signId) {
    }
}
