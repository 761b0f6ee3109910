/*
 * Gson target for a score submit response, holding only the average score.
 */
package com.alritec.commonlib.view.score;

public class SubmitScoreBean {
    private int avgScore;

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }
}
