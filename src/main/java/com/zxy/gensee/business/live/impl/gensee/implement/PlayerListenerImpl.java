/*
 * Receives Gensee player callbacks through OnPlayListener and turns a few of them into UI actions
 * on the PcLiveOptionInter given at construction. Join and leave codes become toast or tip text
 * read from the activity's string resources. Video begin and end toggle cameraLive, and document
 * switches open or hide the document view. onErr only logs, the remaining callbacks have empty
 * bodies, and the instance keeps no state beyond the two constructor arguments.
 */
package com.zxy.gensee.business.live.impl.gensee.implement;

import android.app.Activity;
import android.util.Log;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;

import java.util.List;

/**
 * 视频播放回调
 */
public class PlayerListenerImpl implements OnPlayListener {
    /**
     * Not null-checked; every handler that reacts to an event calls it directly, so it must be set
     * before the player starts firing callbacks.
     */
    private PcLiveOptionInter mPcLiveOptionInter;
    /**
     * Used for its resources to build tip text and as the context for toasts.
     */
    private final Activity mActivity;

    public PlayerListenerImpl(Activity activity, PcLiveOptionInter optionInter) {
        this.mPcLiveOptionInter = optionInter;
        this.mActivity = activity;
    }

    @Override
    public void onJoin(int code) {
        Log.d("PlayerListenerImpl", "player join " + code);
        // The two checks are independent: code 6 shows the join_suc text as a toast, code 16 sends
        // join_error_login as a tip, and any other code is only logged.
        if (code == 6) {
            ToastUtils.showInMainThread(mActivity.getResources().getString(R.string.join_suc), mActivity);
        }
        if (code == 16) {
            mPcLiveOptionInter.liveTip(mActivity.getResources().getString(R.string.join_error_login));
        }
    }

    @Override
    public void onLeave(int reason) {
        // Stays null for every reason except 4, so other leave reasons show nothing.
        String tip = null;
        switch (reason) {
            case 4:
                tip = mActivity.getResources().getString(R.string.shut_down);
                break;
        }
        if (tip != null) {
            mPcLiveOptionInter.liveTip(tip);
        }
    }

    @Override
    public void onErr(int code) {
        Log.d("PlayerListenerImpl", "player join onErr" + code);
    }

    @Override
    public void onVideoBegin() {
        mPcLiveOptionInter.cameraLive(true);
        Log.d("PlayerListenerImpl", "player onVideoBegin");
    }

    @Override
    public void onVideoEnd() {
        mPcLiveOptionInter.cameraLive(false);
        Log.d("PlayerListenerImpl", "player onVideoEnd");
    }

    @Override
    public void onDocSwitch(int docType, String docName) {
        // The open state is reported before the view is shown or hidden; for example docType 0
        // gives false and then hideDoc, and docType 2 gives true and then showDoc.
        mPcLiveOptionInter.onDocOpenOrCloes(docType > 0);
        if (docType > 0) {
            mPcLiveOptionInter.showDoc();
        } else {
            mPcLiveOptionInter.hideDoc();
        }
        Log.d("PlayerListenerImpl", "player onDocSwitch " + docType + "---" + docName);
    }

    /**
     * This and the following overrides are required by OnPlayListener but have empty bodies, so
     * those events are dropped.
     */
    @Override
    public void onVideoSize(int i, int i1, boolean b) {

    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onScreenStatus(boolean b) {

    }

    @Override
    public void onCameraNotify(int i) {

    }


    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onMicNotify(int i) {

    }

    @Override
    public void onPublish(boolean b) {

    }

    @Override
    public void onInvite(int i, boolean b) {

    }

    @Override
    public void onGetUserInfo(UserInfo[] userInfos) {

    }

    @Override
    public void onRosterTotal(int i) {

    }

    @Override
    public void onPublicMsg(BroadCastMsg broadCastMsg) {

    }

    @Override
    public void onRollcall(int i) {

    }

    @Override
    public void onSubject(String s) {

    }

    @Override
    public void onLottery(int i, String s) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onLiveText(String s, String s1) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onIdcList(List<PingEntity> list) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int i) {

    }

    @Override
    public void onRewordEnable(boolean b, boolean b1) {

    }

    @Override
    public void onFileShare(int i, String s, String s1) {

    }

    @Override
    public void onFileShareDl(int i, String s, String s1) {

    }

    @Override
    public void onHongbaoEnable(boolean b) {

    }

    @Override
    public void onThirdVote(String s) {

    }

    @Override
    public void onModuleFocus(int i) {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onPageSize(int i, int i1, int i2) {

    }

    @Override
    public void onCaching(boolean b) {

    }

    /**
     * Reconnects are not surfaced to the user; no tip or camera state change happens here.
     */
    @Override
    public void onReconnecting() {

    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }
}
