/*
 * Chat payload delivered to listeners. It covers text, a single image or several images, replies,
 * mentions and custom broadcasts. Values are set field by field through setters. avatar, room_id,
 * roleName, time, type, userId, my and atlist have setters but no getter in this class, so nothing
 * can read them through this class.
 */
package pelvador.com.vss2.data;

import java.util.List;

/**
 * 文字/图片聊天消息与自定义消息（event 为 custom_broadcast）
 */
public class VssMessageChatData {
    /**
     * event is the one public field and is accessed directly, without accessors.
     */
    public String event;
    private String avatar;
    private String room_id;
    private String roleName;
    private String nickname;
    private ReplyMsgBean replyMsg;
    /**
     * Mentions use ResponseChatInfo's AtListBean, so history records and live messages share one
     * mention type.
     */
    private List<ResponseChatInfo.ContextBean.AtListBean> atlist;
    /**
     * image_urls holds several images and image_url holds one; the two are set independently.
     */
    private List<String> image_urls;
    private String time;
    private String type;
    private String text_content;
    private String image_url;
    private String userId;
    private boolean my;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ReplyMsgBean getReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(ReplyMsgBean replyMsg) {
        this.replyMsg = replyMsg;
    }

    public void setAtlist(List<ResponseChatInfo.ContextBean.AtListBean> atlist) {
        this.atlist = atlist;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMy(boolean my) {
        this.my = my;
    }

    /**
     * 被回复的消息
     */
    public static class ReplyMsgBean {
        /**
         * Mirrors ResponseChatInfo.ContextBean.ReplyMsgBean field for field, but it is a separate
         * type, so the two are not assignable to each other.
         */
        private String nick_name;
        private ContentBean content;

        /**
         * Reads nick_name under the same accessor name as the other ReplyMsgBean.
         */
        public String getNickName() {
            return nick_name;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String text_content;

            public String getText_content() {
                return text_content;
            }
        }
    }
}
