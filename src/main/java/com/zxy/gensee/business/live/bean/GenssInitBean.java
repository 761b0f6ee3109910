/*
 * Holds the settings parsed by position from the page's JSON array in GenseeBusinessImpl, plus
 * isLecture, which is set later from the lecturer reply. One instance is shared by the request
 * controllers, the live and VOD controllers and the launch parameters, so a change made through
 * any holder is seen by all.
 */
package com.zxy.gensee.business.live.bean;

public class GenssInitBean {
    /**
     * Fields are package-private, so classes in this package can bypass the setters.
     */
    String accessUrl;
    String hostUrl;
    String putmobileUrl;
    String id;
    String cookie;
    String name;
    String collect;
    String baseUrl;
    String number;
    /**
     * From index 10 via optBoolean, so a missing element reads as false.
     */
    boolean isMobilePublish;
    String userId;
    /**
     * A string from index 13, separate from the boolean isLecture.
     */
    String judgeLecture;
    long uid;
    String enterUrl;

    public float getTopscale() {
        return topscale;
    }

    public void setTopscale(float topscale) {
        this.topscale = topscale;
    }

    /**
     * From index 16; NaN when that element is missing, since optDouble defaults to NaN.
     */
    float topscale;

    public String getEnterUrl() {
        return enterUrl;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public String getJudgeLecture() {
        return judgeLecture;
    }

    public void setJudgeLecture(String judgeLecture) {
        this.judgeLecture = judgeLecture;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Not parsed from the array; set by the combine step from the judgeLecture reply and false
     * until then.
     */
    boolean isLecture;

    public boolean isLecture() {
        return isLecture;
    }

    public void setLecture(boolean lecture) {
        isLecture = lecture;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getPutmobileUrl() {
        return putmobileUrl;
    }

    public void setPutmobileUrl(String putmobileUrl) {
        this.putmobileUrl = putmobileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isMobilePublish() {
        return isMobilePublish;
    }

    public void setMobilePublish(boolean mobilePublish) {
        isMobilePublish = mobilePublish;
    }
}
