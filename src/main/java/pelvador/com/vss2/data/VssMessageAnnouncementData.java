/*
 * Payload holding only the room announcement text; no other pushed field is mapped here.
 */
package pelvador.com.vss2.data;

/**
 * 公告、问答开关消息
 */
public class VssMessageAnnouncementData {
    private String room_announcement_text;

    public String getRoom_announcement_text() {
        return room_announcement_text;
    }
}
