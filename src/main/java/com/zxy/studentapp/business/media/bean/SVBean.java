/*
 * Mutable holder for one video result: a flag that switches between long and short video, picture
 * and video URL strings, and a video count. Unset fields stay null, false or 0.
 */
package com.zxy.studentapp.business.media.bean;

public class SVBean {
    private boolean isLongVideo;//有两个选项的时候，切换长短视频的标识
    private String picUrl;
    private String vUrl;
    private int videoNum;//视频个数

    public boolean isLongVideo() {
        return isLongVideo;
    }

    public void setLongVideo(boolean longVideo) {
        isLongVideo = longVideo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * The accessors are named getvUrl and setvUrl, keeping the lowercase v of the field name.
     */
    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
