/*
 * A default PcLiveOptionInter whose lifecycle, room and UI hooks are empty, so a subclass can
 * override only what it needs. The methods with behaviour all end in the PcLiveMessageHandler
 * singleton: chat text, the four mute switches and Q&A go to JS. Q&A passes through
 * genseeQaFilter, which keeps the answers already forwarded for each question id in questionMap.
 * When a question arrives again, only unseen answers are emitted. onRelease clears that memory.
 */
package com.zxy.gensee.business.live.impl;

import com.gensee.entity.ChatMsg;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.QaAnserBean;
import com.zxy.gensee.business.live.bean.QaLiveBean;
import com.zxy.gensee.business.live.bean.QaStatusBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.view.PcPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePcLiveOption implements PcLiveOptionInter {
    /**
     * Maps each question id to the content and owner-name pairs already sent to JS; only
     * genseeQaFilter reads it, and onRelease clears it.
     */
    Map<String,ArrayList<QaAnserBean>> questionMap=new HashMap<>();
    @Override
    public void start(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean, PcPlayerView pcPlayerView) {

    }

    @Override
    public void onInited(String rtParam) {

    }

    @Override
    public void roomHandup() {

    }

    @Override
    public void roomHanddown() {

    }

    @Override
    public void onErr(int code) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume(boolean multitasking) {

    }

    @Override
    public void onPause(boolean multitasking) {

    }

    @Override
    public void onDocOpenOrCloes(boolean open) {

    }

    @Override
    public void getChatInfo(UserInfo userInfo, String chat, String richMsg) {
        // Hands chat straight to the handler, which sends it as a LIVE_CHAT message built in its
        // shared map.
        PcLiveMessageHandler.getInstance().sendChatMsgToJs(userInfo,chat,richMsg);
    }

    /**
     * Empty here; genseeQaFilter is the shown path that turns a QaQuestion into LIVE_QA messages.
     */
    @Override
    public void getQAInfo(QaQuestion qa, int type) {

    }

    @Override
    public void cameraLive(boolean hasCamera) {

    }

    @Override
    public void refreshUI() {

    }


    @Override
    public void setOriginLop(boolean supportLopAs) {

    }

    @Override
    public boolean isDocsEmpty() {
        return false;
    }

    @Override
    public void setOriginAs(boolean supportAs) {

    }

    @Override
    public void setOriginVideo(boolean supportVideoAs) {

    }

    @Override
    public void closeMic() {

    }

    @Override
    public void chatLive(final ChatMsg chatMsg) {

    }

    @Override
    public void qaAddLive(String qa) {

    }

    @Override
    public void liveTip(String msg) {

    }

    @Override
    public void showDoc() {

    }

    @Override
    public void hideDoc() {


    }

    @Override
    public void setSelf(UserInfo selfUser) {

    }

    /**
     * Forwards the SDK's chat mute flag as a LIVE_CHAT_JINYAN message with the boolean as payload;
     * the three methods below do the same for the Q&A and room-wide switches.
     */
    @Override
    public void onChatEnable(boolean chatEnable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CHAT_JINYAN,chatEnable);
    }

    @Override
    public void onQaEnable(boolean qaEnable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA_JINYAN,qaEnable);
    }

    @Override
    public void onAllChatEnable(boolean chatAllEnable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_ALL_CHAT_JINYAN,chatAllEnable);
    }

    @Override
    public void onAllQaEnable(boolean qaAllEnable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_ALL_QA_JINYAN,qaAllEnable);
    }

    @Override
    public void onRelease() {
        if(questionMap!=null){
            questionMap.clear();
        }
    }

    /**
     * Emits one LIVE_QA message for each answer not yet forwarded for this question, then one
     * LIVE_CANCEL_QA status "0". An answer counts as seen when both its content and owner name
     * equal a stored pair. A null question id drops the question, and nothing is sent.
     */
    protected void genseeQaFilter(QaQuestion qa, int role){
        String questionId=qa.getStrQuestionId();
        // One bean is refilled by onloadData for each answer and sent each time, so every message
        // from this call carries the same object.
        QaLiveBean qaLiveBean=new QaLiveBean();
        if(questionId!=null){
            // Known question: each incoming answer is checked against the stored pairs. With
            // stored [("yes","t1")] and incoming ("yes","t1"), ("no","t2"), only the second is
            // sent, and it is then stored.
            if(questionMap.containsKey(questionId)){
                ArrayList<QaAnserBean> qaAnserBeans=questionMap.get(questionId);
                for(QaAnswer answer:qa.getQaAnswerList()){
                    boolean isNew=true;
                    for(QaAnserBean anser:qaAnserBeans){
                        if(anser.getStrAnswerContent().equals(answer.getStrAnswerContent())
                                && anser.getStrAnswerOwnerName().equals(answer.getStrAnswerOwnerName())){
                            isNew=false;
                            break;
                        }
                    }
                    if(isNew){
                        qaLiveBean.onloadData(answer,qa,role);
                        qaAnserBeans.add(new QaAnserBean(answer.getStrAnswerContent(),answer.getStrAnswerOwnerName()));
                        sendQa(qaLiveBean);
                    }
                }
            }else{
                // First sighting: every answer is stored and sent. A question with no answers is
                // sent once with a null answer and stored with an empty list, so a later copy that
                // has answers sends all of them.
                ArrayList<QaAnserBean> qaAnserBeans=new ArrayList<>();
                List<QaAnswer> ansSet=qa.getQaAnswerList();
                if(ansSet.size()>0){
                    for(QaAnswer answer:ansSet){
                        qaAnserBeans.add(new QaAnserBean(answer.getStrAnswerContent(),answer.getStrAnswerOwnerName()));
                        qaLiveBean.onloadData(answer,qa,role);
                        sendQa(qaLiveBean);
                    }
                }else{
                    qaLiveBean.onloadData(null,qa,role);
                    sendQa(qaLiveBean);
                }
                questionMap.put(questionId,qaAnserBeans);
            }
            // Runs whether or not any answer was new, so a repeated question still gets status
            // "0".
            sendQaStatus(qa.getStrQuestionId(),"0");
        }
    }

    /**
     * Wraps the id and status text in a QaStatusBean and sends it as LIVE_CANCEL_QA.
     */
    protected void sendQaStatus(String qaId,String sendStatus){
        QaStatusBean qaStatusBean=new QaStatusBean(qaId,sendStatus);
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CANCEL_QA,qaStatusBean);
    }

    protected void sendQa(QaLiveBean qaLiveBean){
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA,qaLiveBean);
    }

}
