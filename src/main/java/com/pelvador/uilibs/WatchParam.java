package com.pelvador.uilibs;

import com.pelvador.uilibs.bean.PelvadorDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看参数，由 PelvadorLauncherImpl 从 H5 传来的 JSON 生成，经 Intent 的 "param" 交给 WatchActivity
 */
public class WatchParam extends Param {
    public String webinar_id;
    public String loginName;
    public String noticeContent;
    /**
     * Kept as an ArrayList so the whole param stays Serializable inside the Intent.
     */
    public List<String> filters = new ArrayList<>();
    public PelvadorDetailInfo pelvadorDetailInfo;
}
