/*
 * Read-only sign-in payload holding the sign id, title, creator id and show time, all kept as
 * strings with no parsing or checks.
 */
package pelvador.com.vss2.data;

/**
 * 签到消息
 */
public class VssMessageSignData {
    private String sign_id;
    private String title;
    private String sign_creator_id;
    private String sign_show_time;

    public String getSign_id() {
        return sign_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSign_creator_id() {
        return sign_creator_id;
    }

    public String getSign_show_time() {
        return sign_show_time;
    }
}
