/*
 * Plays a recorded session. initVod applies a one-second debounce and delay, then creates VodSite
 * and VODPlayer, binds the page's views and asks VodSite for the record object. onVodObject then
 * calls playVod, which starts playback and pulls the chat and Q&A history page by page. As
 * listener for both VodSite and the player, the class turns playback events into PcPlayerView
 * updates and history items into messages for the web page. duration, set in onInit, scales seek
 * bar progress, and the vodIsPlaying and vodPauseByScreen flags shared with PcPlayerView let a
 * screen pause be undone on resume.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;
import android.view.View;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.IVideoIndication;
import com.gensee.media.VODPlayer;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.vod.VodSite;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.bean.QaLiveBean;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;

import java.util.List;

public class GSVodController implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener, VodImpl {
    Activity mActivity;
    PcPlayerView mPcPlayerView;

    private int duration;
    private int pos;
    private VODPlayer vodPlayer;
    private VodSite vodSite;

    /**
     * Holds the time of the most recent initVod call. It starts at 0, so the first call always
     * passes the one-second check.
     */
    private long lastVodReleaseTime = 0L;

    public GSVodController(Activity activity, PcPlayerView pcPlayerView) {
        this.mActivity = activity;
        this.mPcPlayerView = pcPlayerView;
    }

    @Override
    public void initVod(GenseeDetailBean genseeDetailBean, GenssInitBean genssInitBean, String vodPwd, String liveId) {
        long currentTimeMillis = System.currentTimeMillis();
        long delta = currentTimeMillis - lastVodReleaseTime;
        // 1s内重复调用时忽略
        lastVodReleaseTime = currentTimeMillis;

        if (delta < 1000)
            return;
        // 延迟1s后再创建播放器
        mPcPlayerView.getPlayerBaseView().postDelayed(() -> {
            vodSite = new VodSite(mActivity);
            vodPlayer = new VODPlayer();

            InitParamsProvider ppProvider = new InitParamsProvider();
            InitParam initParam = ppProvider.initVodeParams(genseeDetailBean, genssInitBean.getUid(),
                    genssInitBean.getName(), vodPwd, liveId);
            // The light is provided only when a parameter could be built.
            if (initParam != null) {
                LigthProvider.getInstance().provideLight(mActivity);
            }
            vodSite.setVodListener(GSVodController.this);
            // The result arrives in onVodObject, which starts playback.
            vodSite.getVodObject(initParam);
            mPcPlayerView.addGenseeView(false);
            mPcPlayerView.getVideoView().renderDefault();
            mPcPlayerView.getDocView().closeDoc();
            // The video view is hidden here; onVideoStart tells the view when the video begins.
            mPcPlayerView.getVideoView().setVisibility(View.INVISIBLE);
            vodPlayer.setGSVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            vodPlayer.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());
        }, 1000);
    }


    public void playVod(String vodId) {
        // History is requested from page 1. Each page's callback forwards its items and asks for
        // the next page while hasMore is true.
        vodPlayer.play(vodId, this, "", false);
        vodSite.getChatHistory(vodId, 1);
        vodSite.getQaHistory(vodId, 1);

        mPcPlayerView.setVodController(this);
        mPcPlayerView.initVodControllerView(seekBar ->
                vodPlayer.seekTo((int) (((float) seekBar.getProgress() / 100) * duration)));
    }

    @Override
    public void releaseVod(PcPlayerView v) {
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
        }
        v.releaseVod();
        LigthProvider.getInstance().releaseLight();
    }


    @Override
    public void onResume(boolean multitasking) {
        // Playback resumes only if onPause stopped it, so a session the user paused stays paused.
        // The flag is cleared after resuming.
        if (!mPcPlayerView.vodIsPlaying && vodPlayer != null) {
            if (mPcPlayerView.vodPauseByScreen) {
                vodPlayer.resume();
                mPcPlayerView.vodPauseByScreen = false;
            }
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        // Only a playing session is paused, and vodPauseByScreen records that the pause came from
        // here.
        if (mPcPlayerView.vodIsPlaying && vodPlayer != null) {
            vodPlayer.pause();
            mPcPlayerView.vodPauseByScreen = true;
        }
    }

    @Override
    public void onDestroy() {
        // Releases VodSite through its static method rather than through the vodSite instance.
        VodSite.release();
    }

    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> chatMsg, int pageNum, boolean hasMore) {
        sendVodHisChat(vodId, chatMsg, pageNum, hasMore);
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsg, int pageNum, boolean hasMore) {
        sendVodHisQa(vodId, qaMsg, pageNum, hasMore);
    }

    @Override
    public void onPageSize(int docId, int pageSize, int pageNum) {
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
    }

    @Override
    public void onVodErr(int code) {
    }

    @Override
    public void onVodObject(String vodId) {
        playVod(vodId);
    }

    @Override
    public void pauseOrResume(boolean isPause) {
        if (isPause) {
            vodPlayer.pause();
        } else {
            vodPlayer.resume();
        }
    }

    @Override
    public void onInit(int errCode, boolean isH5Play, int duration, List<DocInfo> docInfo) {
        // The playing state is shown only for errCode 0, but duration and document visibility are
        // updated on every call. Documents show when the list is non-null and non-empty.
        if (errCode == 0) {
            mPcPlayerView.vodPlaying();
        }
        this.duration = duration;
        mPcPlayerView.isVodDocDisplay(docInfo != null && docInfo.size() > 0);
    }

    @Override
    public void onRecordInfo(long startTime, long length, long pos) {
    }

    @Override
    public void onVideoSize(int width, int height, int maxVol) {
    }

    @Override
    public void onPlayStop() {
        mPcPlayerView.vodPause();
    }

    @Override
    public void onPlayPause() {
        mPcPlayerView.vodPause();
    }

    @Override
    public void onPlayResume() {
        mPcPlayerView.vodPlaying();
    }

    @Override
    public void onPosition(int pos) {
        this.pos = pos;
        mPcPlayerView.vodSeekTo(pos);
    }

    @Override
    public void onCaching(boolean isStart) {

    }

    @Override
    public void onSeek(int resCode) {
        // Playback is resumed after every seek result, whatever resCode is.
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    @Override
    public void onVideoStart() {
        mPcPlayerView.videoStart();
    }

    @Override
    public void onLayoutSet(int type, int size) {
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onChat(List<ChatMsg> chatHistory) {
    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> listMsg) {
    }

    @Override
    public void onDocInfo(List<DocInfo> docInfoList) {
        mPcPlayerView.isVodDocDisplay(docInfoList.size() > 0);
    }

    @Override
    public void onChatCensor(String id, String content) {
    }

    @Override
    public void chatMsg(String chat) {
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void onRelease() {
    }

    public void sendVodHisQa(String vodId, List<QAMsg> qaHisList, int pageNum, boolean hasMore) {
        // A page is requested only after the previous one has been forwarded, so pages 1, 2, 3
        // follow in turn until hasMore is false.
        for (QAMsg question : qaHisList) {
            sendVodQa(question);
        }
        if (hasMore)
            vodSite.getQaHistory(vodId, pageNum + 1);
    }

    public void sendVodHisChat(String vodId, List<ChatMsg> chatHisList, int pageNum, boolean hasMore) {
        for (ChatMsg chatMsg : chatHisList) {
            sendVodChat(chatMsg);
        }
        if (hasMore)
            vodSite.getChatHistory(vodId, pageNum + 1);
    }

    /**
     * 发送交互问答
     *
     * @param qaMsg
     */
    public synchronized void sendVodQa(QAMsg qaMsg) {
        // Copies both the question and its answer into one QaLiveBean, so the page receives them
        // as one entry.
        QaLiveBean bean = new QaLiveBean();
        bean.setDwQuestionTime(qaMsg.getQuestTimgstamp());
        bean.setStrQuestionContent(qaMsg.getQuestion());
        bean.setStrQuestionId(qaMsg.getQuestId());
        bean.setStrQuestionOwnerName(qaMsg.getQuestOwnerName());

        bean.setDwAnswerTime(qaMsg.getAnswerTimestamp());
        bean.setStrAnswerContent(qaMsg.getAnswer());
        bean.setStrAnswerId(qaMsg.getAnswerId());
        bean.setStrAnswerOwnerName(qaMsg.getAnswerOwner());

        PcLiveMessageHandler.getInstance()
                .sendMsgToJs(PcLiveMessageHandler.LIVE_QA, bean);
    }

    public synchronized void sendVodChat(ChatMsg chatMsg) {
        UserInfo userInfo = new UserInfo();
        // Both the client type and the role take the sender role; the content and rich text are
        // sent alongside the built UserInfo.
        userInfo.setClientType(chatMsg.getSenderRole());
        userInfo.setId(chatMsg.getSenderId());
        userInfo.setName(chatMsg.getSender());
        userInfo.setRole(chatMsg.getSenderRole());
        PcLiveMessageHandler.getInstance()
                .sendChatMsgToJs(userInfo, chatMsg.getContent(), chatMsg.getRichText());
    }
}
