/*
 * Read-only question or answer entry. AnswerBean extends this class, so an answer has every field
 * of a question, including its own answer field, plus is_open.
 */
package pelvador.com.vss2.data;

/**
 * 问答消息，answer 为回答
 */
public class VssMessageQuestionData {
    private String id;
    private String type;
    private String content;
    private String nick_name;
    private String avatar;
    private String join_id;
    private String created_at;
    private String created_time;
    private AnswerBean answer;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJoin_id() {
        return join_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_time() {
        return created_time;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    /**
     * Because AnswerBean inherits the answer field, the type allows an answer nested inside
     * another answer.
     */
    public static class AnswerBean extends VssMessageQuestionData {
        private String is_open;

        /**
         * "1" 为公开回答
         */
        public String getIs_open() {
            return is_open;
        }
    }
}
