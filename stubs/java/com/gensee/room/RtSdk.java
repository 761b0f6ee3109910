// Stand-in for the Gensee live SDK (not served by any registry): the actions of a member joined through
// RtSimpleImpl. Public chat and questions are recorded in the room's record and come back to the
// member as the room sends them (chat echo, own question as type 0); hand up/down and release
// answer through OnTaskRet. The document list holds the room's open documents.
package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaQuestion;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class RtSdk {
    public static class DocModule {
        private final List<PduDoc> docs = new ArrayList<>();

        public List<PduDoc> getDocs() {
            return docs;
        }
    }

    private final RtSimpleImpl member;
    private final DocModule docModule = new DocModule();
    private IQACallback qaCallback;
    private IChatCallBack chatCallback;
    private IDocCallBack docCallback;
    private RtSimpleImpl videoCallback, asCallback, lodCallback;
    private boolean handUp;
    private int questionCount;

    RtSdk(RtSimpleImpl member) {
        this.member = member;
    }

    public void setQACallback(IQACallback callback) { qaCallback = callback; }
    public void setChatCallback(IChatCallBack callback) { chatCallback = callback; }
    public void setDocCallback(IDocCallBack callback) { docCallback = callback; }
    public void setVideoCallBack(RtSimpleImpl callback) { videoCallback = callback; }
    public void setAsCallBack(RtSimpleImpl callback) { asCallback = callback; }
    public void setLodCallBack(RtSimpleImpl callback) { lodCallback = callback; }

    public DocModule getDocModule() {
        return docModule;
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        Recordings.Record record = member.record;
        if (record != null) {
            msg.setSender(member.nickName);
            msg.setSenderId(member.self.getId());
            synchronized (record) {
                record.chats.add(msg);
            }
            member.handler.post(() -> {
                if (chatCallback != null) chatCallback.onChatMessage(msg);
            });
        }
        answer(ret, record != null);
    }

    public void qaAddQuestion(String content, OnTaskRet ret) {
        Recordings.Record record = member.record;
        if (record != null) {
            QaQuestion question = new QaQuestion();
            question.setStrQuestionId(member.self.getId() + "-" + (++questionCount));
            question.setStrQuestionContent(content);
            question.setStrQuestionOwnerName(member.nickName);
            question.setLlQuestionOwnerId(member.self.getId());
            question.setDwQuestionTime(System.currentTimeMillis());
            synchronized (record) {
                record.qas.add(new QAMsg(question.getStrQuestionId(), content, member.nickName, question.getDwQuestionTime()));
            }
            member.handler.post(() -> {
                if (qaCallback != null) qaCallback.onQaQuestion(question, 0);
            });
        }
        answer(ret, record != null);
    }

    public void roomHandup(String data, OnTaskRet ret) {
        if (member.record != null) handUp = true;
        answer(ret, member.record != null);
    }

    public void roomHanddown(boolean all, OnTaskRet ret) {
        if (member.record != null) handUp = false;
        answer(ret, member.record != null);
    }

    public void release(OnTaskRet ret) {
        qaCallback = null;
        chatCallback = null;
        docCallback = null;
        videoCallback = asCallback = lodCallback = null;
        docModule.docs.clear();
        answer(ret, true);
    }

    private void answer(OnTaskRet ret, boolean ok) {
        if (ret != null) member.handler.post(() -> ret.onTaskRet(ok, 0, ok ? "" : "not joined"));
    }
}
