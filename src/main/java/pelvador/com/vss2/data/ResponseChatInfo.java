/*
 * Read-only mapping of one chat history record returned through chat/lists. Sender fields sit at
 * the top level, the message body is in data, and reply and mention details are in context. Fields
 * carry the wire's snake_case names and have no setters, so values arrive only through parsing.
 * Any nested object or list that is absent from a record stays null.
 */
package pelvador.com.vss2.data;

import java.util.List;

/**
 * 聊天历史中的一条消息
 */
public class ResponseChatInfo {
    private String nickname;
    private String sender_id;
    private String avatar;
    private String role_name;
    private String date_time;
    private DataBean data;
    private ContextBean context;

    public String getNickname() {
        return nickname;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getDate_time() {
        return date_time;
    }

    public DataBean getData() {
        return data;
    }

    public ContextBean getContext() {
        return context;
    }

    /**
     * Message body with its type, its text and any image URLs; image_urls stays null unless it was
     * filled.
     */
    public static class DataBean {
        private String type;
        private String text_content;
        private List<String> image_urls;

        public String getType() {
            return type;
        }

        public String getText_content() {
            return text_content;
        }

        public List<String> getImage_urls() {
            return image_urls;
        }
    }

    /**
     * Extra context holding the message being replied to, if any, and the users mentioned.
     */
    public static class ContextBean {
        private ReplyMsgBean replyMsg;
        private List<AtListBean> atList;

        public ReplyMsgBean getReplyMsg() {
            return replyMsg;
        }

        public List<AtListBean> getAtList() {
            return atList;
        }

        public static class ReplyMsgBean {
            private String nick_name;
            private ContentBean content;

            /**
             * The getter name drops the underscore of the nick_name field it returns, so renaming
             * the field does not change the accessor callers use.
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

        /**
         * Mention entry; VssMessageChatData reuses this exact type for its live mention list.
         */
        public static class AtListBean {
            private String nick_name;

            public String getNickName() {
                return nick_name;
            }
        }
    }
}
