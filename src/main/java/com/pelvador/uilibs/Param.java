package com.pelvador.uilibs;

import java.io.Serializable;

/**
 * 进入直播间的公共参数：活动 id 与口令（观看密码或发起端 token）
 */
public class Param implements Serializable {
    /**
     * Serializable so that subclasses can travel as the Intent extra "param".
     */
    public String watchId;
    public String key;
}
