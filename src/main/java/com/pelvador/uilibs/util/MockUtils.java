/*
 * Fills a list with generated chat entries for testing: 100 questions, each paired with ten
 * answers, giving 1000 entries appended in order.
 */
package com.pelvador.uilibs.util;

import com.pelvador.business.ChatServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MockUtils {
    public static long startTime =System.currentTimeMillis();
    public static void mockQuestionHistoryList(List<ChatServer.ChatInfo>  list){
        for (int i = 0 ; i<100 ;i++) {
            // j is advanced inside the timestamp expression, so the answer id uses j from 0 to 9
            // while the time offset uses 1 to 10.
            for(int j = 0; j <10;){
                ChatServer.ChatInfo questionInfo = new ChatServer.ChatInfo();
                questionInfo.questionData = new ChatServer.ChatInfo.QuestionData();
                questionInfo.questionData.content = "问题" + i;
                questionInfo.questionData.id = i + "";
                questionInfo.questionData.nick_name = "用户" + i;

                questionInfo.questionData.answer = new ChatServer.ChatInfo.QuestionData();
                questionInfo.questionData.answer.id =  j + "";
                questionInfo.questionData.answer.content = "回答" + j;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Offsets grow as (i+1) times 10 seconds times (j+1): for i=2 and j=4 the entry is
                // startTime plus 150000 ms.
                questionInfo.time = simpleDateFormat.format(new Date(startTime + (i + 1) * 10 * 1000 * (++j)));
                list.add(questionInfo);
            }
        }
    }
}
