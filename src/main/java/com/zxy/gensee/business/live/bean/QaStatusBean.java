package com.zxy.gensee.business.live.bean;

/**
 * Sent to JS as LIVE_CANCEL_QA: the send status ("0" sent, "1" not published) of one question.
 */
public class QaStatusBean {
    /**
     * The field names become the keys of the object sent to JS.
     */
    private String qaId;
    private String sendStatus;

    public QaStatusBean(String qaId, String sendStatus) {
        this.qaId = qaId;
        this.sendStatus = sendStatus;
    }
}
