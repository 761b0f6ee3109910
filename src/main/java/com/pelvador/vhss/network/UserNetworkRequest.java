/*
 * Posts the account requests: SMS codes, password or dynamic-code login, third-party login, logout
 * and feedback. Each builds a string map and posts it through getSignParam, getBaseRequest and
 * VHNetApi. The login and logout calls wrap the caller's callback in their own CallBack, so
 * TokenManger is updated before the caller hears of success. Both logins store the returned token,
 * and logout calls TokenManger.logout. Errors are forwarded unchanged, and a null caller callback
 * is allowed.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.TokenManger;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关接口：
 * 短信->获取短信验证码
 * 用户->登录（密码或动态密码）
 * 用户->三方免密登录
 * 用户->退出登录
 * 意见反馈->新增意见反馈
 */
public class UserNetworkRequest extends BaseNetwork {

    /**
     * 短信->获取短信验证码
     *
     * @param type 类型 1手机号 2业务自定义
     * @param data 手机号/业务自定义值
     */
    public static void sendCode(String type, String data, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("data", data);
        map.put("scene_id", "7");
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "users/code/send"), new CoreNetCallback(back));
    }

    /**
     * 用户->登录（手机号+密码 或 手机号+动态密码）
     *
     * @param account 手机号
     * @param password 密码
     * @param dynamicCode 动态密码
     */
    public static void login(String account, String password,String dynamicCode, CallBack<VhssUserInfoData> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        // password and dynamicCode are each added only when non-empty, and a password also brings
        // remember=1. If both are given, both are sent; if neither is given, only account goes
        // out.
        if(!TextUtils.isEmpty(password)){
            map.put("password", password);
            map.put("remember","1");
        }
        if(!TextUtils.isEmpty(dynamicCode)){
            map.put("dynamic_code", dynamicCode);
        }

        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "users/user/login"), new CoreNetCallback(new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(VhssUserInfoData vhssUserInfoData) {
                // The token is saved first, so code in the caller's onSuccess already sees it.
                TokenManger.setToken(vhssUserInfoData.token);
                if(callBack != null)callBack.onSuccess(vhssUserInfoData);
            }

            @Override
            public void onError(int code, String msg) {
                if(callBack != null)callBack.onError( code,msg);
            }
        }, VhssUserInfoData.class));
    }

    /**
     * 用户->三方免密登录，值为空的参数不提交
     */
    public static void loginByThirdId(Map<String, String> paramsMap, CallBack<VhssUserInfoData> callBack) {
        HashMap<String, String> filterMap = new HashMap<>();
        // Keys whose value is null or empty are dropped; for example, a=1 with b empty sends only
        // a.
        for (String key : paramsMap.keySet()) {
            if (!TextUtils.isEmpty(paramsMap.get(key))) filterMap.put(key, paramsMap.get(key));
        }
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(filterMap), "users/open-user/login"), new CoreNetCallback(new CallBack<VhssUserInfoData>() {
            @Override
            public void onSuccess(VhssUserInfoData vhssUserInfoData) {
                TokenManger.setToken(vhssUserInfoData.token);
                if(callBack != null)callBack.onSuccess(vhssUserInfoData);
            }

            @Override
            public void onError(int code, String msg) {
                if(callBack != null)callBack.onError( code,msg);
            }
        }, VhssUserInfoData.class));
    }


    /**
     * 用户->退出登录
     */
    public static void logout( CallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "users/user/logout"), new CoreNetCallback(new CallBack() {
            @Override
            public void onSuccess(Object o) {
                TokenManger.logout();
                // No data class was given, and the caller receives an empty string rather than the
                // server's reply, only after TokenManger.logout has run.
                if(callBack != null)callBack.onSuccess("");
            }

            @Override
            public void onError(int code, String msg) {
                if(callBack != null)callBack.onError( code,msg);
            }
        }));
    }


    /**
     * 意见反馈->新增意见反馈
     *
     * @param content 反馈内容
     */
    public static void feedBack(String content, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        // type and source are fixed values; only the content varies between calls.
        map.put("type", "4");
        map.put("source", "2");
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/feedback/user-create-feedback"), new CoreNetCallback(back));
    }
}
