/*
 * Lazily created, process-wide holder for the current user. It keeps the profile set at room entry
 * and a separate third-party id that starts as an empty string. When no profile is set, the avatar
 * and nickname getters return an empty string instead of null.
 */
package pelvador.com.vss2;

import android.text.TextUtils;

import pelvador.com.vss2.data.UserInfoData;

/**
 * 当前用户：进房时保存的用户信息（头像、昵称）和第三方用户 id
 */
public class VssSdk {
    private static VssSdk instance;
    private UserInfoData userInfo;
    private String userId = "";

    public static synchronized VssSdk getInstance() {
        if (instance == null) {
            instance = new VssSdk();
        }
        return instance;
    }

    public void setUserInfo(UserInfoData userInfo) {
        this.userInfo = userInfo;
    }

    public String getAvatar() {
        return userInfo == null ? "" : userInfo.getAvatar();
    }

    /**
     * nick_name 为空时取 nickname
     */
    public String getNickName() {
        if (userInfo == null) return "";
        // If nick_name is null or empty, nickname is returned even when nickname is itself null.
        return TextUtils.isEmpty(userInfo.getNick_name()) ? userInfo.getNickname() : userInfo.getNick_name();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
