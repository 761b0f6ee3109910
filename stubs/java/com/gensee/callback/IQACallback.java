// Stand-in for the Gensee live SDK (not served by any registry): question and answer events of a joined room (RtSdk).
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaJoinConfirm(int result);
    void onQaSettingUpdate(boolean open, boolean withName, boolean allOpen);
    void onQaQuestion(QaQuestion question, int type);
}
