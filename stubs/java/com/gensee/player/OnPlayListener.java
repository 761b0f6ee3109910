// Stand-in for the Gensee live SDK (not served by any registry): room and media events of a joined room (Player).
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int code);
    void onLeave(int reason);
    void onErr(int code);
    void onVideoBegin();
    void onVideoEnd();
    void onDocSwitch(int docType, String docName);
    void onVideoSize(int width, int height, boolean isAs);
    void onVideoDataNotify();
    void onScreenStatus(boolean on);
    void onCameraNotify(int state);
    void onAudioLevel(int level);
    void onMicNotify(int state);
    void onPublish(boolean publish);
    void onInvite(int type, boolean isOpen);
    void onGetUserInfo(UserInfo[] users);
    void onRosterTotal(int total);
    void onPublicMsg(BroadCastMsg msg);
    void onRollcall(int timeout);
    void onSubject(String subject);
    void onLottery(int cmd, String info);
    void onUserJoin(UserInfo user);
    void onUserLeave(UserInfo user);
    void onUserUpdate(UserInfo user);
    void onLiveText(String language, String text);
    void onGotoPay(PayInfo payInfo);
    void onIdcList(List<PingEntity> list);
    void onDoubleTeacherStatusChange(int status);
    void onRewordEnable(boolean enable, boolean b);
    void onFileShare(int cmd, String name, String url);
    void onFileShareDl(int cmd, String name, String url);
    void onHongbaoEnable(boolean enable);
    void onThirdVote(String url);
    void onModuleFocus(int module);
    void onLiveInfo(LiveInfo liveInfo);
    void onPageSize(int pos, int width, int height);
    void onCaching(boolean caching);
    void onReconnecting();
    void onRedBagTip(RewardResult result);
}
