// Stand-in for the Gensee live SDK (not served by any registry): one question (with its answer, if any) of a recorded room.
package com.gensee.entity;

public class QAMsg {
    private final String questId;
    private final String question;
    private final String questOwnerName;
    private final long questTimestamp;
    private String answerId = "";
    private String answer = "";
    private String answerOwner = "";
    private long answerTimestamp;

    public QAMsg(String questId, String question, String questOwnerName, long questTimestamp) {
        this.questId = questId;
        this.question = question;
        this.questOwnerName = questOwnerName;
        this.questTimestamp = questTimestamp;
    }

    public String getQuestId() { return questId; }
    public String getQuestion() { return question; }
    public String getQuestOwnerName() { return questOwnerName; }
    public long getQuestTimgstamp() { return questTimestamp; }
    public String getAnswerId() { return answerId; }
    public String getAnswer() { return answer; }
    public String getAnswerOwner() { return answerOwner; }
    public long getAnswerTimestamp() { return answerTimestamp; }
}
