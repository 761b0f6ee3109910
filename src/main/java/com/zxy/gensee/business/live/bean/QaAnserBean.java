/*
 * Holds one answer as two strings, the reply text and the name of whoever answered, set through
 * the constructor or the setters.
 */
package com.zxy.gensee.business.live.bean;

public class QaAnserBean {
    private String strAnswerContent;//回复内容
    private String strAnswerOwnerName;

    public QaAnserBean(String strAnswerContent, String strAnswerOwnerName) {
        this.strAnswerContent = strAnswerContent;
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an empty string shows as '' and a null shows as
        // 'null'.
        return "QaAnserBean{" +
                "strAnswerContent='" + strAnswerContent + '\'' +
                ", strAnswerOwnerName='" + strAnswerOwnerName + '\'' +
                '}';
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }
}
