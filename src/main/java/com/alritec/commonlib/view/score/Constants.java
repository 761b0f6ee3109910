/*
 * Integer type codes that ScoreController compares against the bean's type to choose how a score
 * is submitted.
 */
package com.alritec.commonlib.view.score;

public class Constants {
    public static final int TYPE_KNOWLEDGE = 0; //知识点
    public static final int TYPE_COURSE = 1; //课程
    public static final int TYPE_PELVADOR_LIVE = 2; //直播微吼

}
