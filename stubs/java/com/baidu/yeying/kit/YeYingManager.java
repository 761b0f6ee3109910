package com.baidu.yeying.kit;

import android.app.Activity;

/**
 * Stand-in for the Baidu YeYing customer-service SDK, which is not served. It keeps the token,
 * domain and title-bar settings; show() asks the token's service, which here is not reachable and
 * refuses every token, so show() always throws, as the SDK does with a token it cannot use.
 */
public class YeYingManager {
    private static final YeYingManager INSTANCE = new YeYingManager();
    private String token;
    private String domain;
    private String title;
    private String titleColor;
    private int backIcon;

    public static YeYingManager sharedYYSDK() {
        return INSTANCE;
    }

    public void initWithToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public void configTitleBar(String title, String titleColor, int backIcon) {
        this.title = title;
        this.titleColor = titleColor;
        this.backIcon = backIcon;
    }

    public void show(Activity activity, String mode) throws Exception {
        if (token == null) throw new IllegalStateException("YeYing not initialised");
        throw new SecurityException("YeYing token \"" + token + "\" refused for " + domain + " (" + mode + ")");
    }
}
