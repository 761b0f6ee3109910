package com.pelvador.uilibs;

import com.pelvador.business.data.WebinarInfo;

/**
 * 发起直播参数：watchId 为活动 id，key 为发起端 token；其余由 PushRegisterEmitter 按活动信息填入
 */
public class PushParam extends Param {
    /**
     * The param travels through the Intent before PushRegisterEmitter fills these fields.
     */
    public String vssToken;
    public String vssRoomId;
    public String join_id;
    public String webinar_id;
    public WebinarInfo webinarInfo;
}
