/*
 * Per-user room state; is_banned is kept as a string, and "1" matches VssApiConstant.BANNED.
 */
package pelvador.com.vss2.data;

/**
 * 用户在房间中的状态，is_banned "1" 为被禁言
 */
public class ResponseUserStatus {
    private String is_banned;

    public String getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(String is_banned) {
        this.is_banned = is_banned;
    }
}
