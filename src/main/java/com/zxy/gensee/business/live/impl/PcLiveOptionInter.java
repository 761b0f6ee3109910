/*
 * Contract between the SDK listeners and the controller that runs a live session. start receives
 * the init data, the detail and the player view; the other methods carry lifecycle, room,
 * document, chat, Q&A and mute events. PlayerChatListener and PlayerQaListener translate SDK
 * callbacks into these calls, and BasePcLiveOption supplies defaults.
 */
package com.zxy.gensee.business.live.impl;

import com.gensee.entity.ChatMsg;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.view.PcPlayerView;

public interface PcLiveOptionInter {
    void start(GenssInitBean initInfoBean,GenseeDetailBean genseeDetailBean, PcPlayerView pcPlayerView);

    void onInited(String rtParam);

    void roomHandup();

    void roomHanddown();

    void onErr(int code);

    void onDestroy();

    void onResume(boolean multitasking);

    void onPause(boolean multitasking);

    void onDocOpenOrCloes(boolean open);
    /**
     * richMsg is the untouched rich text; chat is the same text with span tags removed by
     * PlayerChatListener.
     */
    void getChatInfo(final UserInfo userInfo, String chat,String richMsg);
    /**
     * type is passed through; PlayerQaListener always passes 0.
     */
    void getQAInfo(QaQuestion qa, int type);
    void cameraLive(boolean activeCamera);
    void refreshUI();
    void setOriginLop(boolean set);
    void setOriginAs(boolean set);
    void setOriginVideo(boolean set);
    void closeMic();
    void chatLive(final ChatMsg chatMsg);
    void qaAddLive(String qa);
    void liveTip(String msg);
    void showDoc();
    void hideDoc();
    void setSelf(final UserInfo selfUser);
    boolean isDocsEmpty();
    /**
     * Mute methods carry the SDK's boolean as given; the All variants come from the room-wide
     * onRoomMute callbacks.
     */
    void onChatEnable(boolean chatEnable);
    void onQaEnable(boolean qaEnable);
    void onAllChatEnable(boolean chatAllEnable);
    void onAllQaEnable(boolean qaAllEnable);
    void onRelease();
}
