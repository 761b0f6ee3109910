/*
 * Holds the settings for creating or editing an event as public string fields and turns them into
 * a key-value map for a request. Callers assign fields directly and then call getParams. Any field
 * that is null or empty is left out of the map. The constructor defaults and the hide_watch
 * default are therefore always sent unless a caller clears them.
 */
package com.pelvador.vhss.params;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 创建活动传参Bean
 */
public class CreateWebinarParams {

    public String subject;
    public String introduction;
    public String start_time;//开始时间
    public String category;
    public String img_url;
    public String copy;
    public String is_private;
    //是否公开活动
    public String is_open;
    // 自动录制
    public String auto_record;
    //隐藏观看人数
    public String hide_watch = "1";
    //控制显示，不显示，预约成功数
    public String is_adi_watch_doc;
    /**
     * When non-empty, these two fields override the values that getParams copies from hide_watch.
     */
    public String hide_pv;
    public String hide_appointment;
    //虚拟观看人数
    public String webinar_curr_num;
    public String is_capacity;
    public String password;
    public String fee;
    //是否开启引导页展示
    public String webinar_show_type;
    public String webinar_id;
    public String webinar_type;
    public String verify;

    /**
     * The defaults are webinar_show_type "0", webinar_type "2", verify "0" and auto_record "1", so
     * these four keys are in every map unless a caller sets them to null or "".
     */
    public CreateWebinarParams() {
        //默认参数
        webinar_show_type = "0";
        //1为活动 2为点播 0为直播
        webinar_type = "2";

        verify = "0";
        auto_record = "1";
    }

    /**
     * Returns a new map on each call, with no validation or trimming. A field is copied only when
     * TextUtils.isEmpty is false, which skips both null and "".
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(webinar_id)) {
            params.put("webinar_id", webinar_id);
        }
        if (!TextUtils.isEmpty(subject)) {
            params.put("subject", subject);//活动标题
        }
        if (!TextUtils.isEmpty(introduction)) {
            params.put("introduction", introduction);
        }
        if (!TextUtils.isEmpty(start_time)) {
            params.put("start_time", start_time);//活动时间
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);//活动分类
        }
        if (!TextUtils.isEmpty(img_url)) {
            params.put("img_url", img_url);//活动头像尺寸一般为420*240
        }
        if (!TextUtils.isEmpty(copy)) {
            params.put("copy", copy);//是否开启活动模板
        }
        if (!TextUtils.isEmpty(is_private)) {
            params.put("is_private", is_private);//是否定向活动
        }
        if (!TextUtils.isEmpty(is_open)) {
            params.put("is_open", is_open);//是否公开活动
        }
        if (!TextUtils.isEmpty(auto_record)) {
            params.put("auto_record", auto_record);//是否自动录制
        }
        // One hide_watch value also seeds hide_pv and hide_appointment. If hide_watch is "1" and
        // the other two are unset, all three keys end up "1".
        if (!TextUtils.isEmpty(hide_watch)) {
            params.put("hide_watch", hide_watch);//隐藏观看人数
            params.put("hide_pv", hide_watch);//隐藏PV(浏览量) 0: 显示
            params.put("hide_appointment", hide_watch);// 隐藏预约人数
        }
        if (!TextUtils.isEmpty(is_adi_watch_doc)) {
            params.put("is_adi_watch_doc", is_adi_watch_doc);//显示, 不显示, 预约成功数
        }
        // This must come after the hide_watch block so an explicit value wins. For example,
        // hide_watch "1" with hide_appointment "0" gives hide_appointment "0" while hide_pv stays
        // "1".
        if (!TextUtils.isEmpty(hide_appointment)) {
            params.put("hide_appointment", hide_appointment);//隐藏预约人数
        }
        if (!TextUtils.isEmpty(hide_pv)) {
            params.put("hide_pv", hide_pv);//隐藏PV(浏览量) 0: 显示
        }
        if (!TextUtils.isEmpty(webinar_curr_num)) {
            params.put("webinar_curr_num", webinar_curr_num);
        }
        if (!TextUtils.isEmpty(is_capacity)) {
            params.put("is_capacity", is_capacity);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);  //观看密码
        }
        if (!TextUtils.isEmpty(fee)) {
            params.put("fee", fee);    //该场活动的费用
        }
        if (!TextUtils.isEmpty(webinar_show_type)) {
            params.put("webinar_show_type", webinar_show_type);
        }
        if (!TextUtils.isEmpty(webinar_type)) {
            params.put("webinar_type", webinar_type);//1为活动 2为点播 0为直播
        }
        if (!TextUtils.isEmpty(verify)) {
            params.put("verify", verify);//是否需要观看审核
        }
        return params;
    }
}
