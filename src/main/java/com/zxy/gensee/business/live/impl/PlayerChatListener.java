/*
 * Adapts the player SDK's chat callbacks to a PcLiveOptionInter. A public chat becomes a
 * getChatInfo call, and the personal and room mute flags become onChatEnable and onAllChatEnable;
 * the other callbacks are ignored.
 */
package com.zxy.gensee.business.live.impl;

import android.app.Activity;

import com.gensee.entity.ChatMsg;
import com.gensee.player.OnChatListener;
import com.gensee.routine.UserInfo;

public class PlayerChatListener implements OnChatListener{
    private PcLiveOptionInter mPcLiveOptionInter;
    private final Activity mActivity;
   public PlayerChatListener(Activity activity, PcLiveOptionInter pcPlayerOption){
         mPcLiveOptionInter=pcPlayerOption;
       mActivity=activity;
    }
    @Override
    public void onPublish(boolean state) {

    }

    @Override
    public void onChatWithPerson(ChatMsg msg) {

    }

    @Override
    public void onChatWithPublic(ChatMsg msg) {
        // The SDK message supplies only the sender name and id, so a fresh UserInfo is built from
        // those two fields.
        UserInfo userInfo=new UserInfo();
        userInfo.setName(msg.getSender());
        userInfo.setId(msg.getSenderId());
        // Removes literal <span> and </span> tags to get the plain text and passes the untouched
        // rich text alongside; for example, "<span>hi</span>" gives "hi".
        mPcLiveOptionInter.getChatInfo(userInfo,msg.getRichText().replace("<span>","").replace("</span>",""),msg.getRichText());
    }


    @Override
    public void onChatcensor(String senderid, String msg) {

    }

    @Override
    public void onStuPriChat(boolean b) {

    }

    @Override
    public void onReconnection() {

    }
    @Override
    public void onMute(boolean state) {
        mPcLiveOptionInter.onChatEnable(state);
    }
    @Override
    public void onRoomMute(boolean allState) {
        mPcLiveOptionInter.onAllChatEnable(allState);
    }
}
