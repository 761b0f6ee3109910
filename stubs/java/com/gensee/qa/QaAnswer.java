// Stand-in for the Gensee live SDK (not served by any registry): one answer to a room question.
package com.gensee.qa;

public class QaAnswer {
    private String strAnswerId;
    private String strAnswerContent;
    private String strAnswerOwnerName;
    private long llAnswerOwnerId;
    private long dwAnswerTime;

    public void setStrAnswerId(String strAnswerId) { this.strAnswerId = strAnswerId; }
    public void setStrAnswerContent(String strAnswerContent) { this.strAnswerContent = strAnswerContent; }
    public void setStrAnswerOwnerName(String strAnswerOwnerName) { this.strAnswerOwnerName = strAnswerOwnerName; }
    public void setLlAnswerOwnerId(long llAnswerOwnerId) { this.llAnswerOwnerId = llAnswerOwnerId; }
    public void setDwAnswerTime(long dwAnswerTime) { this.dwAnswerTime = dwAnswerTime; }

    public String getStrAnswerId() { return strAnswerId; }
    public String getStrAnswerContent() { return strAnswerContent; }
    public String getStrAnswerOwnerName() { return strAnswerOwnerName; }
    public long getLlAnswerOwnerId() { return llAnswerOwnerId; }
    public long getDwAnswerTime() { return dwAnswerTime; }
}
