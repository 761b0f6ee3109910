/*
 * Holds rating parameters in private fields that are exposed only through getters. Nothing in this
 * class sets them.
 */
package com.alritec.commonlib.view.score;

/**
 * H5传入的评分业务参数
 */
public class ScoreBusiBean {
    private int type;
    private String id;
    private String getScoreUrl;
    private String postScoreUrl;
    private String businessType;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getGetScoreUrl() {
        return getScoreUrl;
    }

    public String getPostScoreUrl() {
        return postScoreUrl;
    }

    public String getBusinessType() {
        return businessType;
    }
}
