// Stand-in for the Gensee live SDK (not served by any registry): the parameters a room or replay is joined with.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private String domain;
    private String liveId;
    private String loginAccount;
    private String loginPwd;
    private String nickName;
    private String joinPwd;
    private String k;
    private ServiceType serviceType;
    private long userId;
    private String vodPwd;

    public void setDomain(String domain) { this.domain = domain; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
    public void setK(String k) { this.k = k; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
    public void setUserId(long userId) { this.userId = userId; }
    public void setVodPwd(String vodPwd) { this.vodPwd = vodPwd; }

    public String getDomain() { return domain; }
    public String getLiveId() { return liveId; }
    public String getNickName() { return nickName; }
    public String getJoinPwd() { return joinPwd; }
    public ServiceType getServiceType() { return serviceType; }
    public long getUserId() { return userId; }
    public String getVodPwd() { return vodPwd; }
}
