/*
 * Drives a live session through the SDK's Player. start binds the page's video and document views
 * and the chat, Q&A and session listeners to a new Player, joins the room and pushes the live
 * detail to the web page through PcLiveMessageHandler. User actions such as chat, questions, hand
 * raising and document show or hide go through mPlayer, and results come back to PcPlayerView on
 * the UI thread. docIsEmpty holds the shared document state: onDocOpenOrCloes sets it, and
 * showDoc, hideDoc and isDocsEmpty read it. start must run before any action method because those
 * methods use mPlayer, and onRelease leaves the room and frees the Player.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.media.IVideoIndication;
import com.gensee.player.Player;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.impl.BasePcLiveOption;
import com.zxy.gensee.business.live.impl.PlayerChatListener;
import com.zxy.gensee.business.live.impl.PlayerQaListener;
import com.zxy.gensee.business.live.impl.gensee.implement.PlayerListenerImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;

public class GSPlayerSdkController extends BasePcLiveOption {

    private Activity mActivity;
    private Player mPlayer;

    /**
     * The listeners are built once, in the constructor, with this controller passed in, so
     * callbacks from the Player can reach the methods below; start hands them to the Player.
     */
    PlayerListenerImpl playerListener = null;
    PlayerChatListener playerChatListener = null;
    PlayerQaListener playerQaListener = null;
    GenssInitBean mGenssInitBean;
    PcPlayerView mPcPlayerView;
    /**
     * Stays true until a document is reported open; onRelease sets it back to true.
     */
    private boolean docIsEmpty = true;

    public GSPlayerSdkController(Activity activity) {
        this.mActivity = activity;
        if (playerListener == null) {
            playerListener = new PlayerListenerImpl(mActivity, this);
        }
        if (playerChatListener == null) {
            playerChatListener = new PlayerChatListener(mActivity, this);
        }
        if (playerQaListener == null) {
            playerQaListener = new PlayerQaListener(mActivity, this);
        }
    }

    @Override
    public void start(GenssInitBean initBean, GenseeDetailBean detail, PcPlayerView pcPlayerView) {
        this.mGenssInitBean = initBean;
        this.mPcPlayerView = pcPlayerView;
        mPcPlayerView.start(this);
        // The Player is created at once, but its setup runs on the UI thread because that work
        // touches views.
        mPlayer = new Player();
        mActivity.runOnUiThread(() -> {
            // Views and listeners are attached before join, so the session starts with its video,
            // document, chat and Q&A targets in place.
            mPlayer.setGSVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            mPlayer.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());
            mPlayer.setOnChatListener(playerChatListener);
            mPlayer.setOnQaListener(playerQaListener);
            InitParamsProvider ppProvider = new InitParamsProvider();
            InitParam initParam = ppProvider.initPlayerParams(initBean, detail);
            mPlayer.join(mActivity, initParam, playerListener);
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, detail);
            mPcPlayerView.start(mGenssInitBean, detail);
            mPcPlayerView.showPlayer();
            LigthProvider.getInstance().provideLight(mActivity);
        });
    }

    @Override
    public void chatLive(ChatMsg chatMsg) {
        mPlayer.chatToPublic(chatMsg, null);
    }

    @Override
    public void qaAddLive(String content) {
        // The question goes to the room first. A local copy, stamped with the current time as its
        // id and time and carrying the user's own name, is then sent to the web page with status
        // 0, so the page lists it at once.
        mPlayer.question("" + System.currentTimeMillis(), content);
        QaQuestion qaQuestion = new QaQuestion();
        qaQuestion.setStrQuestionContent(content);
        String id = "" + System.currentTimeMillis();
        qaQuestion.setStrQuestionId(id);
        qaQuestion.setDwQuestionTime(System.currentTimeMillis());
        qaQuestion.setStrQuestionOwnerName(mGenssInitBean.getName());
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA, qaQuestion);
        sendQaStatus(id, "0");
    }

    @Override
    public boolean isDocsEmpty() {
        return docIsEmpty;
    }

    @Override
    public void setSelf(UserInfo self) {
    }

    @Override
    public void onInited(String rtParam) {
    }

    @Override
    public void onErr(int errCode) {
    }

    @Override
    public void roomHandup() {
        // The button image and toast change only when the call reports success; on failure nothing
        // is shown. The update is posted to the UI thread because it touches views.
        mPlayer.handUp(true, (ret, errId, errMsg) -> {
            if (ret) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(true);
                    ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.hand_up_suc));
                });
            }
        });
    }

    @Override
    public void roomHanddown() {
        mPlayer.handUp(false, (ret, errId, errMsg) -> {
            if (ret) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(false);
                    ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.cancel_hand_up_suc));
                });
            }
        });
    }

    @Override
    public void showDoc() {
        mPcPlayerView.showDoc(docIsEmpty);
    }

    @Override
    public void hideDoc() {
        mPcPlayerView.hideDoc(docIsEmpty);
    }

    @Override
    public void cameraLive(boolean activeCamera) {
        mPcPlayerView.cameraLive(activeCamera);
    }

    @Override
    public void getQAInfo(QaQuestion qaQuestion, int type) {
        // Published questions go through the shared filter as type 0; for unpublished ones only
        // the id is sent, with status 1.
        if (qaQuestion.isbPublished()) {
            genseeQaFilter(qaQuestion, 0);
        } else {
            sendQaStatus(qaQuestion.getStrQuestionId(), "1");
        }
    }

    @Override
    public void refreshUI() {
        mPcPlayerView.refreshUI();
    }

    @Override
    public void onDocOpenOrCloes(boolean isopen) {
        // A closed document marks the view as empty; for example, isopen false gives docIsEmpty
        // true.
        docIsEmpty = !isopen;
    }

    @Override
    public void liveTip(String tip) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_TIP, tip);
    }

    @Override
    public void closeMic() {
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    @Override
    public void setOriginAs(boolean isOriginAs) {
    }

    @Override
    public void setOriginLop(boolean isOriginLop) {
    }

    @Override
    public void setOriginVideo(boolean isOriginVideo) {
    }

    @Override
    public void onDestroy() {
        onRelease();
    }

    @Override
    public void onRelease() {
        // leave comes before release. mPlayer is set to null so that a second call, such as
        // onDestroy after onRelease, skips the Player, while the light and the document state are
        // reset on every call.
        if (mPlayer != null) {
            mPlayer.leave();
            mPlayer.release(mActivity);
            mPlayer = null;
        }
        LigthProvider.getInstance().releaseLight();
        docIsEmpty = true;
    }
}
