/*
 * Merges one SDK QaAnswer and its QaQuestion into a single object, adding question id, text, asker
 * name, time and an int state on top of the inherited answer fields. Callers create it and then
 * call onloadData, which copies whichever source is present. Fields from a missing source keep the
 * defaults declared here. toString prints question and answer fields together on one
 * brace-delimited line.
 */
package com.zxy.gensee.business.live.bean;

import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

public class QaLiveBean extends QaAnswer {
    /**
     * Question strings start empty rather than null, so a bean loaded with only an answer still
     * has non-null question text unless a null is copied in later.
     */
    private String strQuestionId = "";//问题编号
    private String strQuestionContent = "";//问题内容
    private String strQuestionOwnerName = "";//问题提问者名字
    /**
     * Only stored and returned here; it defaults to 0 and is overwritten on every onloadData call.
     */
    private int state;
    /**
     * Zero until onloadData copies a question's time or the setter is called.
     */
    private long dwQuestionTime = 0L;


    /**
     * Copies the answer fields from answer and the question fields from question, skipping
     * whichever one is null so that its fields keep their previous or default values. state is always
     * overwritten. Returns this so the call can be chained after construction.
     */
    public QaLiveBean onloadData(QaAnswer answer, QaQuestion question, int state) {
        if (answer != null) {
            this.setDwAnswerTime(answer.getDwAnswerTime());
            this.setLlAnswerOwnerId(answer.getLlAnswerOwnerId());
            this.setStrAnswerContent(answer.getStrAnswerContent());
            this.setStrAnswerId(answer.getStrAnswerId());
            this.setStrAnswerOwnerName(answer.getStrAnswerOwnerName());
        }
        if (question != null) {
            this.setStrQuestionContent(question.getStrQuestionContent());
            this.setStrQuestionId(question.getStrQuestionId());
            this.setStrQuestionOwnerName(question.getStrQuestionOwnerName());
            this.setDwQuestionTime(question.getDwQuestionTime());
        }
        this.setState(state);
        return this;
    }


    public long getDwQuestionTime() {
        return dwQuestionTime;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    @Override
    public String toString() {
        // Answer values come from the inherited getters, and values are not quoted, so an empty
        // string leaves nothing after its colon.
        return "{" + "strQuestionId:" + strQuestionId + "," + "strQuestionContent:" + strQuestionContent
                + "," + "strQuestionOwnerName:" + strQuestionOwnerName
                + "," + "state:" + state + "," + "strAnswerId:" + getStrAnswerId()
                + "," + "strAnswerContent:" + getStrAnswerContent() + "," + "strAnswerOwnerName:" + getStrAnswerOwnerName()
                + "," + "llAnswerOwnerId:" + getLlAnswerOwnerId() + "," + "dwAnswerTime:" + getDwAnswerTime()
                + "," + "dwQuestionTime:" + getDwQuestionTime() + "}";
    }
}
