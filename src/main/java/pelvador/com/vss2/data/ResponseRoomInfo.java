/*
 * Room session details from room/get. It holds ids for the room, the interactive session and the
 * message channel, an access token, the user's third-party id and role, and a numeric status. Only
 * attributes and userStatus have setters, so they are the only fields updated after parsing. Both
 * stay null until they are set.
 */
package pelvador.com.vss2.data;

/**
 * room/get 返回的房间信息；attributes 与 userStatus 由进房流程的后续请求填入
 */
public class ResponseRoomInfo {
    private String room_id;
    private String inav_id;
    private String channel_id;
    private String paas_access_token;
    private String third_party_user_id;
    private String role_name;
    private int status;
    private ResponseAttributes attributes;
    private ResponseUserStatus userStatus;

    public String getRoom_id() {
        return room_id;
    }

    public String getInav_id() {
        return inav_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPaas_access_token() {
        return paas_access_token;
    }

    public String getThird_party_user_id() {
        return third_party_user_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getStatus() {
        return status;
    }

    public ResponseAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ResponseAttributes attributes) {
        this.attributes = attributes;
    }

    public ResponseUserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(ResponseUserStatus userStatus) {
        this.userStatus = userStatus;
    }
}
