/*
 * Bridges Gensee's RtSimpleImpl room callbacks and the chat, document, Q&A and RtComp callbacks
 * into calls on a PcLiveOptionInter. Room join and release results become localized tip text built
 * on the activity's UI thread. Video, As and Lod start and stop events set matching origin flags
 * and cameraLive. Chat messages and Q&A questions are forwarded, while enable and mode flags are
 * inverted or derived before forwarding. Overrides that call super do so first, so the base class
 * handles each event before the option interface is told.
 */
package com.zxy.gensee.business.live.impl.gensee.implement;

import android.app.Activity;
import android.content.Context;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.utils.AlertUtil;

public class RtNewImpl extends RtSimpleImpl implements IChatCallBack,
        IDocCallBack, IQACallback, RtComp.Callback {
    private PcLiveOptionInter mPcLiveOptionInter;
    /**
     * Serves three roles: it supplies the base context to the SDK, runs UI work through
     * runOnUiThread, and reads string resources.
     */
    private Activity mContext;


    public RtNewImpl(Activity context, PcLiveOptionInter optionInter) {
        this.mPcLiveOptionInter = optionInter;
        this.mContext = context;
    }

    @Override
    public Context onGetContext() {
        // Hands the SDK the activity's base context rather than the activity itself.
        return mContext.getBaseContext();
    }

    /**
     * Both video hooks are left empty; video state is driven by onVideoActived instead.
     */
    @Override
    protected void onVideoStart() {
    }

    @Override
    protected void onVideoEnd() {
    }


    @Override
    public void onRoomLeave(int result) {
        super.onRoomLeave(result);
        // Runs after the base class has processed the leave.
        mPcLiveOptionInter.refreshUI();
    }

    @Override
    public void onVideoActived(UserInfo user, boolean actived) {
        super.onVideoActived(user, actived);
        // The same flag drives both the origin-video state and cameraLive.
        mPcLiveOptionInter.setOriginVideo(actived);
        mPcLiveOptionInter.cameraLive(actived);
    }

    @Override
    public void onRoomJoin(int error, UserInfo user, final boolean isSelf) {
        super.onRoomJoin(error, user, isSelf);
        // Called on the callback thread for every join result, success or not, before the UI work
        // is posted.
        mPcLiveOptionInter.setSelf(user);
        // Resource lookups, the toast and the tip calls are all posted to the UI thread.
        mContext.runOnUiThread(() -> {
            String des;
            switch (error) {
                case 0:
                    // Only error 0 leaves des null, so success shows a toast but no tip and leaves
                    // cameraLive unchanged.
                    des = null;
                    AlertUtil.toast(mContext, mContext.getResources().getString(R.string.join_suc));
                    break;
                case 1:
                    des = mContext.getResources().getString(R.string.join_failed);
                    break;
                case 2:
                    des = mContext.getResources().getString(R.string.time_lock);
                    break;
                case 3:
                    des = mContext.getResources().getString(R.string.teacher_join);
                    break;
                case 4:
                    des = mContext.getResources().getString(R.string.people_enough);
                    break;
                case 5:
                    des = mContext.getResources().getString(R.string.code_not_match);
                    break;
                case 6:
                    des = mContext.getResources().getString(R.string.time_over);
                    break;
                default:
                    // Unlisted codes are embedded in the text; for example error 9 yields
                    // other_code, then "9", then call_manager.
                    des = mContext.getResources().getString(R.string.other_code)
                            + error + mContext.getResources().getString(R.string.call_manager);
            }
            // Any nonzero error shows its tip and turns cameraLive off.
            if (des != null) {
                mPcLiveOptionInter.liveTip(des);
                mPcLiveOptionInter.cameraLive(false);
            }
        });
    }

    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);
    }

    @Override
    public void onAsJoinConfirm(boolean b) {

    }

    @Override
    public void onChatJoinConfirm(boolean b) {

    }

    @Override
    public void onChatCensor(long l, String s) {

    }

    @Override
    public void onQaJoinConfirm(int i) {

    }

    @Override
    public void onDocJoinConfirm(boolean b) {

    }


    @Override
    protected void onRelease(int reason) {
        mContext.runOnUiThread(() -> {
            // Fallback text for reasons outside 0 to 3, for example reason 5.
            String des = mContext.getResources().getString(R.string.already_get_out);
            switch (reason) {
                case 0:
                    des = mContext.getResources().getString(R.string.exit_suc);
                    break;
                case 1:
                    des = mContext.getResources().getString(R.string.get_out);
                    break;
                case 3:
                    des = mContext.getResources().getString(R.string.shut_down);
                    break;
                case 2:
                    des = mContext.getResources().getString(R.string.time_useless);
                    break;
            }
            // A tip is shown for every release reason.
            mPcLiveOptionInter.liveTip(des);
        });
    }

    @Override
    public void onAsBegin(long l) {
        super.onAsBegin(l);
        // The origin flag is set before cameraLive, mirroring the order used in onAsEnd.
        mPcLiveOptionInter.setOriginAs(true);
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onAsEnd() {
        super.onAsEnd();
        mPcLiveOptionInter.setOriginAs(false);
        mPcLiveOptionInter.cameraLive(false);

    }


    @Override
    public void onLodStart(LiveodItem liveodItem) {
        // Unlike the As handlers, the Lod start and stop handlers do not call super.
        mPcLiveOptionInter.setOriginLop(true);
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onLodPause(LiveodItem liveodItem) {

    }

    @Override
    public void onLodSkip(LiveodItem liveodItem) {

    }

    @Override
    public void onLodStop(LiveodItem liveodItem) {
        mPcLiveOptionInter.setOriginLop(false);
        mPcLiveOptionInter.cameraLive(false);

    }

    @Override
    public void onLodFailed(String s) {
    }

    @Override
    public void onAudioMicClosed() {
        super.onAudioMicClosed();
    }

    @Override
    public void onAudioMicOpened() {
        super.onAudioMicOpened();
        // Each time the mic opens, the option interface is asked to close it right after the base
        // class handles the event.
        mPcLiveOptionInter.closeMic();
    }


    @Override
    public void onChatMessage(ChatMsg chatMsg) {
        // A fresh UserInfo carries only the sender's name and id.
        UserInfo info = new UserInfo();
        info.setName(chatMsg.getSender());
        info.setId(chatMsg.getSenderId());
        // Sends both a stripped and the raw text; for example "<span>hi</span>" becomes "hi", and
        // only these exact tags are removed.
        mPcLiveOptionInter.getChatInfo(info, chatMsg.getRichText().replace("<span>", "").replace("</span>", ""), chatMsg.getRichText());
    }

    @Override
    public void onChatEnable(boolean enabled) {
        // Both flags come from the chat setting, inverted: enabled true sends false to
        // onChatEnable and onQaEnable.
        mPcLiveOptionInter.onChatEnable(!enabled);
        mPcLiveOptionInter.onQaEnable(!enabled);
    }

    @Override
    public void onChatMode(int mode) {
        super.onChatMode(mode);
        // Mode 0 sends true; any other mode sends false.
        mPcLiveOptionInter.onAllChatEnable(mode == 0);

    }

    @Override
    public void onDocOpened(PduDoc pduDoc) {
        // Shown for any opened document, whatever its content.
        mPcLiveOptionInter.showDoc();
    }

    @Override
    public void onDocClosed(int i) {
        mPcLiveOptionInter.hideDoc();
    }

    @Override
    public void onDocPageSize(int i, int i1) {

    }

    @Override
    public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {
    }

    @Override
    public void onPageChanged(int i, int i1, int i2, int i3) {
    }

    @Override
    public void onDocGotoPage(int i, int i1, int i2) {

    }

    @Override
    public void onDocGotoAnimation(int i, int i1, int i2) {

    }

    @Override
    public void onDocRename(int i, String s) {

    }

    @Override
    public void onDocReceiveAnno(int i, int i1, AbsAnno absAnno) {

    }

    @Override
    public void onDocRemoveAnno(int i, int i1, long l) {

    }

    @Override
    public void onDocSavedOnServer(int i, boolean b, boolean b1) {

    }

    @Override
    public void onDocUploadStatus(int i, int i1) {

    }


    @Override
    public void onAsData(byte[] bytes, int i, int i1) {
        super.onAsData(bytes, i, i1);
        // Fires for every data frame, so cameraLive(true) is repeated while As data keeps
        // arriving.
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onQaSettingUpdate(boolean open, boolean withName, final boolean allOpen) {
        // Only allOpen is used, inverted; open and withName are ignored.
        mPcLiveOptionInter.onAllQaEnable(!allOpen);
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int type) {
        mPcLiveOptionInter.getQAInfo(qaQuestion, type);
    }

    @Override
    public void onJoin(boolean b) {

    }

    @Override
    public void onInited(String rtParam) {
        // The parameter string is passed through unchanged.
        mPcLiveOptionInter.onInited(rtParam);
    }

    @Override
    public void onErr(int code) {
        // Error codes are forwarded without being translated into tips.
        mPcLiveOptionInter.onErr(code);
    }


}
