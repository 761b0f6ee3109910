/*
 * Room-level attribute holder that is set onto ResponseRoomInfo; all_banned is kept as a string,
 * and "1" matches VssApiConstant.BANNED.
 */
package pelvador.com.vss2.data;

/**
 * 房间属性，all_banned "1" 为全体禁言
 */
public class ResponseAttributes {
    private String all_banned;

    public String getAll_banned() {
        return all_banned;
    }

    public void setAll_banned(String all_banned) {
        this.all_banned = all_banned;
    }
}
