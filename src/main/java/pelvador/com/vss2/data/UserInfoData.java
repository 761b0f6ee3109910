/*
 * Mutable profile of the current user, stored through VssSdk.setUserInfo. Only avatar and the two
 * nickname fields have getters. The id, role, device and ban fields are write-only in this class.
 * Both nickname spellings are kept because VssSdk.getNickName prefers nick_name and falls back to
 * nickname when nick_name is empty.
 */
package pelvador.com.vss2.data;

/**
 * 当前用户信息，从 PelvadorSDK 的用户信息 JSON 解析或在进房时填写
 */
public class UserInfoData {
    private String avatar;
    private String nick_name;
    private String nickname;
    private String third_party_user_id;
    private String role_name;
    private String device_type;
    private String device_status;
    private String is_banned;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setThird_party_user_id(String third_party_user_id) {
        this.third_party_user_id = third_party_user_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public void setIs_banned(String is_banned) {
        this.is_banned = is_banned;
    }
}
