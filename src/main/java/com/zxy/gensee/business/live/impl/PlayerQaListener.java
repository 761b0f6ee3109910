/*
 * Adapts the player SDK's flat Q&A callback into the QaQuestion object that PcLiveOptionInter
 * expects, and forwards the personal and room Q&A mute flags. Each onQa call carries one question
 * with one answer, so it builds a question that holds a single-answer list.
 */
package com.zxy.gensee.business.live.impl;

import android.app.Activity;

import com.gensee.player.OnQaListener;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

import java.util.ArrayList;
import java.util.List;

public class PlayerQaListener implements OnQaListener {
    private PcLiveOptionInter mPcLiveOptionInter;
    private final Activity mActivity;
  public PlayerQaListener(Activity activity,  PcLiveOptionInter pcPlayerOption){
            mActivity=activity;
            mPcLiveOptionInter=pcPlayerOption;
  }
    /**
     * Copies each SDK argument into the matching setter; questTime and ansTime go unchanged into
     * the Dw time fields, and ansId becomes the answer id.
     */
    @Override
    public void onQa(String qaid, String question, String questOwnerName, String ansId, String answerContent, String answerOwnerName, int questTime, int ansTime, long questOwnerId, boolean bPublished) {
        QaQuestion qa=new QaQuestion();
        qa.setStrQuestionId(qaid);
        qa.setStrQuestionContent(question);
        qa.setLlQuestionOwnerId(questOwnerId);
        qa.setStrQuestionOwnerName(questOwnerName);
        qa.setDwQuestionTime(questTime);
        qa.setbPublished(bPublished);

        QaAnswer qaAnswer=new QaAnswer();
        qaAnswer.setStrAnswerId(ansId);
        qaAnswer.setStrAnswerContent(answerContent);
        qaAnswer.setStrAnswerOwnerName(answerOwnerName);
        qaAnswer.setDwAnswerTime(ansTime);

       // A new list is made for each call, so the question never shares answers with an earlier
       // call for the same id.
       List<QaAnswer> qaAnswers=new ArrayList<>();
        qaAnswers.add(qaAnswer);
        qa.setQaAnswerList(qaAnswers);
        mPcLiveOptionInter.getQAInfo(qa,0);

    }

    @Override
    public void onQaMute(boolean state) {
        mPcLiveOptionInter.onQaEnable(state);
    }

    @Override
    public void onRoomMute(boolean allState) {
        mPcLiveOptionInter.onAllQaEnable(allState);
    }
}
