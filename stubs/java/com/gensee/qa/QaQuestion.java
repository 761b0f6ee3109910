// Stand-in for the Gensee live SDK (not served by any registry): one question of a room with its answers.
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

public class QaQuestion {
    private String strQuestionId;
    private String strQuestionContent;
    private String strQuestionOwnerName;
    private long llQuestionOwnerId;
    private long dwQuestionTime;
    private boolean bPublished;
    private List<QaAnswer> qaAnswerList = new ArrayList<>();

    public void setStrQuestionId(String strQuestionId) { this.strQuestionId = strQuestionId; }
    public void setStrQuestionContent(String strQuestionContent) { this.strQuestionContent = strQuestionContent; }
    public void setStrQuestionOwnerName(String strQuestionOwnerName) { this.strQuestionOwnerName = strQuestionOwnerName; }
    public void setLlQuestionOwnerId(long llQuestionOwnerId) { this.llQuestionOwnerId = llQuestionOwnerId; }
    public void setDwQuestionTime(long dwQuestionTime) { this.dwQuestionTime = dwQuestionTime; }
    public void setbPublished(boolean bPublished) { this.bPublished = bPublished; }
    public void setQaAnswerList(List<QaAnswer> qaAnswerList) { this.qaAnswerList = qaAnswerList; }

    public String getStrQuestionId() { return strQuestionId; }
    public String getStrQuestionContent() { return strQuestionContent; }
    public String getStrQuestionOwnerName() { return strQuestionOwnerName; }
    public long getLlQuestionOwnerId() { return llQuestionOwnerId; }
    public long getDwQuestionTime() { return dwQuestionTime; }
    public boolean isbPublished() { return bPublished; }
    public List<QaAnswer> getQaAnswerList() { return qaAnswerList; }
}
