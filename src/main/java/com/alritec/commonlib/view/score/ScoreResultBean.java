/*
 * Wraps one integer score, readable only through its getter.
 */
package com.alritec.commonlib.view.score;

/**
 * 已评分查询的结果，score为十倍分值
 */
public class ScoreResultBean {
    private int score;

    public int getScore() {
        return score;
    }
}
