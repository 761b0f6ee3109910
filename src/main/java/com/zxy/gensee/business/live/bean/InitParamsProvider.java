/*
 * Builds the com.gensee InitParam used to join or replay a session, from a detail bean's attendee
 * join URL and ids plus a name and user id. Every method parses the URL the same way. The host
 * segment becomes the domain, and the next segment picks webcast or training, which sets the
 * service type and, in some methods, which token becomes the join password. Only
 * initPcPublishParams also stores its result in the DemoConfig singleton; the others just return
 * it. An Exception is printed and any other Throwable is dropped, and either way the method
 * returns null or a partly filled result.
 */
package com.zxy.gensee.business.live.bean;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.zxy.gensee.utils.DemoConfig;

public class InitParamsProvider {

    /**
     * @desc 根据参会链接生成初始化参数，并记录到DemoConfig
     */
    public InitParam initPcPublishParams(GenssInitBean initBean, GenseeDetailBean detailBean) {
        // Stays null unless a known app type passes the empty checks; only the catch paths can
        // return it with some fields already set.
        InitParam initParam = null;
        try {
            //验证参数
            String[] params = detailBean.getAttendeeJoinUrl().split("//")[1].split("/");
            String appType = params[1];
            // Any app type other than webcast or training matches no case, so control leaves the
            // switch and null is returned.
            switch (appType) {
                case "webcast":
                    final String domain = params[0];
                    final String liveId = detailBean.getWebCastId();
                    final String nickName = initBean.getName();
                    String joinPwd = detailBean.getAttendeeToken();
                    // Only empty strings are rejected; a null liveId or nickName passes because
                    // "".equals(null) is false, and joinPwd is not checked at all.
                    if ("".equals(domain) || "".equals(liveId) || "".equals(nickName)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain);
                    initParam.setLiveId(liveId);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName);
                    initParam.setJoinPwd(joinPwd);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.WEBCAST);
                    initParam.setUserId(initBean.getUid());
                    //记录活动参数
                    DemoConfig.getIns().setInitParam(initParam);
                    return initParam;
                case "training":
                    final String domain_t = params[0];
                    final String liveId_t = detailBean.getWebCastId();
                    final String nickName_t = initBean.getName();
                    // Training takes the client attendee token here, whereas the webcast branch
                    // uses the attendee token.
                    String joinPwd_t = detailBean.getClientAttendeeToken();
                    if ("".equals(domain_t) || "".equals(liveId_t) || "".equals(nickName_t)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain_t);
                    initParam.setLiveId(liveId_t);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName_t);
                    initParam.setJoinPwd(joinPwd_t);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.TRAINING);
                    initParam.setUserId(initBean.getUid());
                    //记录活动参数
                    DemoConfig.getIns().setInitParam(initParam);
                    return initParam;
            }
        } catch (Exception e) {
            // Catches failures from parsing and from the bean getters, such as a null join URL;
            // other Throwables fall to the next catch and are dropped without output.
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // Reached only after a caught throwable or an unmatched app type: usually null, or the
        // partly filled object if the failure came after it was created.
        return initParam;
    }

    /**
     * @desc 根据参会链接生成初始化参数
     */
    public InitParam initPlayerParams(GenssInitBean initBean, GenseeDetailBean detailBean) {
        // Same parsing and checks as initPcPublishParams, but the result is only returned and
        // never stored in DemoConfig.
        InitParam initParam = null;
        try {
            //验证参数
            String[] params = detailBean.getAttendeeJoinUrl().split("//")[1].split("/");
            String appType = params[1];
            switch (appType) {
                case "webcast":
                    final String domain = params[0];
                    final String liveId = detailBean.getWebCastId();
                    final String nickName = initBean.getName();
                    String joinPwd = detailBean.getAttendeeToken();
                    if ("".equals(domain) || "".equals(liveId) || "".equals(nickName)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain);
                    initParam.setLiveId(liveId);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName);
                    initParam.setJoinPwd(joinPwd);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.WEBCAST);
                    initParam.setUserId(initBean.getUid());
                    return initParam;
                case "training":
                    final String domain_t = params[0];
                    final String liveId_t = detailBean.getWebCastId();
                    final String nickName_t = initBean.getName();
                    // As in the publish path, training uses the client attendee token rather than
                    // the attendee token.
                    String joinPwd_t = detailBean.getClientAttendeeToken();
                    if ("".equals(domain_t) || "".equals(liveId_t) || "".equals(nickName_t)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain_t);
                    initParam.setLiveId(liveId_t);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName_t);
                    initParam.setJoinPwd(joinPwd_t);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.TRAINING);
                    initParam.setUserId(initBean.getUid());
                    return initParam;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // Null for an unknown app type or for any failure caught before construction.
        return initParam;
    }

    /**
     * @param isOrganizer 为true时使用组织者口令，否则使用参会者口令
     * @desc 根据参会链接生成初始化参数
     */
    public InitParam initMobileParams(GenssInitBean initBean, GenseeDetailBean detailBean, boolean isOrganizer) {
        // Same steps as initPlayerParams except for how the join password token is chosen.
        InitParam initParam = null;
        try {
            //验证参数
            String[] params = detailBean.getAttendeeJoinUrl().split("//")[1].split("/");
            String appType = params[1];
            switch (appType) {
                case "webcast":
                    final String domain = params[0];
                    final String liveId = detailBean.getWebCastId();
                    final String nickName = initBean.getName();
                    // isOrganizer true picks the organizer token; false picks the attendee token.
                    String joinPwd = isOrganizer ? detailBean.getOrganizerToken() : detailBean.getAttendeeToken();
                    if ("".equals(domain) || "".equals(liveId) || "".equals(nickName)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain);
                    initParam.setLiveId(liveId);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName);
                    initParam.setJoinPwd(joinPwd);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.WEBCAST);
                    initParam.setUserId(initBean.getUid());
                    return initParam;
                case "training":
                    final String domain_t = params[0];
                    final String liveId_t = detailBean.getWebCastId();
                    final String nickName_t = initBean.getName();
                    // Unlike the other two live methods, training here uses the same tokens as
                    // webcast, not getClientAttendeeToken.
                    String joinPwd_t = isOrganizer ? detailBean.getOrganizerToken() : detailBean.getAttendeeToken();
                    if ("".equals(domain_t) || "".equals(liveId_t) || "".equals(nickName_t)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain_t);
                    initParam.setLiveId(liveId_t);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setNickName(nickName_t);
                    initParam.setJoinPwd(joinPwd_t);
                    initParam.setK("");
                    initParam.setServiceType(ServiceType.TRAINING);
                    initParam.setUserId(initBean.getUid());
                    return initParam;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return initParam;
    }

    /**
     * @desc 根据参会链接生成点播初始化参数
     */
    public InitParam initVodeParams(GenseeDetailBean detailBean, long userId, String nickName, String vodPwd, String liveId) {
        // Builds playback parameters: user id, nickname, vod password and live id come from the
        // arguments, and no join password or K is set.
        InitParam initParam = null;
        try {
            //验证参数
            String[] params = detailBean.getAttendeeJoinUrl().split("//")[1].split("/");
            String appType = params[1];
            switch (appType) {
                case "webcast":
                    final String domain = params[0];
                    final String webCastId = detailBean.getWebCastId();
                    // The emptiness check reads the detail bean's webcast id, but the value stored
                    // as liveId below is the liveId argument, so an empty liveId argument is not
                    // rejected here.
                    if ("".equals(domain) || "".equals(webCastId) || "".equals(nickName)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain);
                    initParam.setLiveId(liveId);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    // vodPwd is stored as given, with no empty or null check.
                    initParam.setVodPwd(vodPwd);
                    initParam.setNickName(nickName);
                    initParam.setServiceType(ServiceType.WEBCAST);
                    initParam.setUserId(userId);
                    return initParam;

                case "training":
                    final String domain_t = params[0];
                    final String liveId_t = detailBean.getWebCastId();
                    // Same check as the webcast branch; the two branches differ only in service
                    // type.
                    if ("".equals(domain_t) || "".equals(liveId_t) || "".equals(nickName)) {
                        return null;
                    }
                    initParam = new InitParam();
                    initParam.setDomain(domain_t);
                    initParam.setLiveId(liveId);
                    initParam.setLoginAccount("");
                    initParam.setLoginPwd("");
                    initParam.setVodPwd(vodPwd);
                    initParam.setNickName(nickName);
                    initParam.setServiceType(ServiceType.TRAINING);
                    initParam.setUserId(userId);
                    return initParam;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // Null when the app type is neither webcast nor training, or when parsing fails before
        // construction.
        return initParam;
    }
}
