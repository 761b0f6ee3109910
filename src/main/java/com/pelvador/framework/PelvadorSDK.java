/*
 * Holds process-wide messaging state. This is the app id set by init, a user-info string that
 * VHAPI.sendMsg sends as its context, and one PelvadorConnectService that services are joined to
 * and left from. init must run before any vhss requests, since it starts TokenManger.
 */
package com.pelvador.framework;

import android.content.Context;

import com.pelvador.framework.connect.IVHService;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.vhss.TokenManger;

/**
 * 消息框架入口：保存 app id 与当前用户信息（发送消息时作为 context 透传），管理长连接上的服务
 */
public class PelvadorSDK {
    private static PelvadorSDK instance;
    private String APP_ID = "";
    /**
     * Empty until setUserInfo is called; until then messages go out with an empty context.
     */
    private String mUserInfo = "";
    private final PelvadorConnectService connectService = new PelvadorConnectService();

    public static synchronized PelvadorSDK getInstance() {
        if (instance == null) {
            instance = new PelvadorSDK();
        }
        return instance;
    }

    /**
     * SDK 启动：记录 app id，并初始化 vhss 的会话存储（之后才能发 vhss 请求）
     */
    public void init(Context context, String appId) {
        APP_ID = appId;
        // Uses the application context rather than the caller's context, which may be an Activity.
        TokenManger.onCreate(context.getApplicationContext());
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public String getmUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(String userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * 加入长连接，同一服务重复加入返回 false
     */
    public boolean join(IVHService service) {
        return connectService.join(service);
    }

    /**
     * 离开长连接，未加入的服务返回 false
     */
    public boolean leave(IVHService service) {
        return connectService.leave(service);
    }
}
