/*
 * Drives Q&A events through PlayerQaListener and BasePcLiveOption.genseeQaFilter and checks which
 * messages they send to JS. Each message is recorded as "method extra", and the tests count
 * recorded messages that contain a given fragment.
 */
package com.zxy.gensee.business.live.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.gensee.qa.QaQuestion;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.impl.gensee.GSPlayerSdkController;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Q&A events from the room reach JS once per new answer (BasePcLiveOption.genseeQaFilter).
 */
public class QaFilterTest {
    private final List<String> toJs = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers a plugin on the PcLiveMessageHandler singleton that records each JS message.
        // getActivity returns null.
        PcLiveMessageHandler.getInstance().setLivePlugin(new LiveGenseeMessagerInter() {
            @Override
            public void sendMessageToJS(String methodName, Object extraData) {
                toJs.add(methodName + " " + extraData);
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        });
    }

    @Test
    public void eachAnswerReachesJsOnceAndUnpublishedOnlyReportsStatus() {
        PlayerQaListener room = new PlayerQaListener(null, new GSPlayerSdkController(null));
        room.onQa("q1", "why?", "Tom", "a1", "because", "Teacher", 1, 2, 42, true);
        // Repeating answer a1 adds no second "4 " message but adds another "8 " one. After the
        // three calls this gives 2 "4 " messages (a1 and a2), 1 "because" and 3 "8 ".
        room.onQa("q1", "why?", "Tom", "a1", "because", "Teacher", 1, 2, 42, true);
        room.onQa("q1", "why?", "Tom", "a2", "and also", "Teacher", 1, 3, 42, true);
        assertEquals(2, count("4 "));
        assertEquals(1, count("because"));
        assertEquals(3, count("8 "));

        toJs.clear();
        // An unpublished question (last argument false) sends exactly one message, and that
        // message contains "8 ".
        room.onQa("q2", "hidden?", "Ann", "", "", "", 1, 0, 7, false);
        assertEquals(1, toJs.size());
        assertEquals(1, count("8 "));
    }

    @Test
    public void unansweredQuestionIsSentOnceAndOneWithoutIdNever() {
        BasePcLiveOption option = new BasePcLiveOption();
        QaQuestion question = new QaQuestion();
        question.setStrQuestionId("q3");
        question.setStrQuestionContent("anyone?");
        option.genseeQaFilter(question, 0);
        // The second filter call on the same question id "q3" sends nothing new, so only one "4 "
        // message is recorded.
        option.genseeQaFilter(question, 0);
        assertEquals(1, count("4 "));

        toJs.clear();
        // With no question id the filter sends nothing at all.
        question.setStrQuestionId(null);
        option.genseeQaFilter(question, 0);
        assertEquals(0, toJs.size());
    }

    private int count(String part) {
        int n = 0;
        for (String message : toJs) if (message.contains(part)) n++;
        return n;
    }
}
