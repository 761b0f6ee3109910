/*
 * Turns one page of chat history JSON into a tree of Serializable beans. The page holds a total
 * and a list of messages. Each message has flat sender fields, an optional "data" body, and an
 * optional "context" with sender details, the message being replied to and the users mentioned.
 * Each constructor reads its own keys and passes nested objects and arrays to the next bean's
 * constructor, so the whole tree is parsed in one pass from the top. Missing strings become "" and
 * missing ints become 0, while a missing or wrongly typed nested value leaves that field null
 * rather than empty.
 */
package com.pelvador.vhss.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListData implements Serializable {

    /**
     * Taken as is from the response; nothing compares it with list.size().
     */
    public int total;
    /**
     * Null when "list" is absent or not an array; an empty array gives an empty list.
     */
    public List<ListBean> list;

    /**
     * jsonObject must not be null, since optInt is called on it directly.
     */
    public ChatListData(JSONObject jsonObject) {


        this.total = jsonObject.optInt("total");

        //list
        JSONArray listArray = jsonObject.optJSONArray("list");
        if (listArray != null) {
            this.list = new ArrayList<>();
            // Every element must be a JSON object, because optJSONObject returns null for anything
            // else and the ListBean constructor reads from its argument without a null check.
            for (int i=0; i<listArray.length(); i++) {

                ListBean listBean = new ListBean(listArray.optJSONObject(i));
                list.add(listBean);
            }
        }
    }
    public ChatListData() {

    }


    /**
     * One chat message. Its ids, times and sender fields are kept as text exactly as optString
     * returns them, so a JSON number 123 becomes "123".
     */
    public static class ListBean  implements Serializable {

        public String date_time;
        public String sender_id;
        public String nickname;
        public String avatar;
        public String role_name;

        public String show_time;
        public String id;
        public String msg_id;
        public String channel_id;



        /**
         * Null when the message has no "data" object, so check it before reading the body.
         */
        public DataBean data;
        /**
         * Null when the message has no "context" object.
         */
        public ContextBean context;

        public ListBean(JSONObject jsonObject) {
            this.date_time = jsonObject.optString("date_time");
            this.sender_id = jsonObject.optString("sender_id");
            this.nickname = jsonObject.optString("nickname");
            this.avatar = jsonObject.optString("avatar");
            this.role_name = jsonObject.optString("role_name");
            this.show_time = jsonObject.optString("show_time");
            this.id = jsonObject.optString("id");
            this.msg_id = jsonObject.optString("msg_id");
            this.channel_id = jsonObject.optString("channel_id");

            // data
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                this.data = new DataBean(dataJson);

            }

            // context
            JSONObject contextJSon = jsonObject.optJSONObject("context");
            if (contextJSon != null) {
                this.context = new ContextBean(contextJSon);
            }


        }

        public ListBean() {

        }
        /**
         * Reads the same five keys as ContentBean, plus image_urls, so a message body and a quoted
         * body share one shape across two classes.
         */
        public static class DataBean implements Serializable{

            public String type;
            public String barrage_txt; //弹幕文本
            public String text_content;
            public String nick_name;
            public String avatar;

            /**
             * Null when "image_urls" is missing. Each element is turned into a string by
             * optString, so the array [1, "a"] becomes ["1", "a"].
             */
            public List<String> image_urls;


            public DataBean(JSONObject jsonObject) {
                this.type = jsonObject.optString("type");
                this.barrage_txt = jsonObject.optString("barrage_txt");
                this.text_content = jsonObject.optString("text_content");
                this.nick_name = jsonObject.optString("nick_name");
                this.avatar = jsonObject.optString("avatar");

                //imageUrls
                JSONArray imageUrls = jsonObject.optJSONArray("image_urls");

                if (imageUrls != null) {
                    this.image_urls = new ArrayList<>();
                    for (int i = 0; i < imageUrls.length(); i++) {

                        image_urls.add(imageUrls.optString(i));
                    }
                }
            }

            public DataBean() {

            }
        }

        public static class ContextBean implements Serializable {

            public String nickname;
            public String avatar;
            public String role_name;


            public ReplyMsgBean reply_msg;
            /**
             * Reuses the AtListBean nested in ReplyMsgBean, so mentions on a message and mentions
             * on the message it replies to share one type. As in the outer list, each element must
             * be a JSON object.
             */
            public List<ReplyMsgBean.AtListBean> at_list;

            public ContextBean(JSONObject jsonObject) {
                this.nickname = jsonObject.optString("nickname");
                this.avatar = jsonObject.optString("avatar");
                this.role_name = jsonObject.optString("role_name");

                //replyMsg
                JSONObject replyMsgJson = jsonObject.optJSONObject("reply_msg");
                if (replyMsgJson != null) {
                    this.reply_msg = new ReplyMsgBean(replyMsgJson);
                }
                // at_list List<AtListBean>
                JSONArray atlistArray = jsonObject.optJSONArray("at_list");
                if (atlistArray != null) {

                    this.at_list = new ArrayList<>();
                    for (int i = 0; i < atlistArray.length(); i++) {
                        ReplyMsgBean.AtListBean atListBean = new ReplyMsgBean.AtListBean(atlistArray.optJSONObject(i));
                        at_list.add(atListBean);
                    }
                }
            }

            public ContextBean() {

            }



            /**
             * The message being replied to, with its own content and mentions. Unlike ListBean, it
             * names its sender fields send_id and nick_name. count and is_history_msg stay
             * strings, so they must be parsed before any numeric comparison.
             */
            public static class ReplyMsgBean  implements Serializable{

                public String type;
                public String avatar;
                public String send_id;
                public String nick_name;
                public String role_name;

                public String show_time;
                public String send_time;
                public String client;
                public String count;

                /**
                 * Holds the "reply_msg" key inside this reply object. It is separate from the
                 * ContextBean field of the same name, which holds this whole bean.
                 */
                public String reply_msg;

                public String msg_id;
                public String channel;
                public String is_history_msg;

                public ContentBean content;
                /**
                 * Parsed the same way as ContextBean.at_list, and null when the key is missing.
                 */
                public List<AtListBean> at_list;

                public ReplyMsgBean(JSONObject jsonObject) {
                    this.type = jsonObject.optString("type");
                    this.avatar = jsonObject.optString("avatar");
                    this.send_id = jsonObject.optString("send_id");
                    this.nick_name = jsonObject.optString("nick_name");
                    this.role_name = jsonObject.optString("role_name");
                    this.show_time = jsonObject.optString("show_time");
                    this.send_time = jsonObject.optString("send_time");
                    this.client = jsonObject.optString("client");
                    this.count = jsonObject.optString("count");
                    this.reply_msg = jsonObject.optString("reply_msg");
                    this.msg_id = jsonObject.optString("msg_id");
                    this.channel = jsonObject.optString("channel");
                    this.is_history_msg = jsonObject.optString("is_history_msg");

                    //content
                    JSONObject contentJson = jsonObject.optJSONObject("content");
                    if (contentJson != null) {
                        this.content = new ContentBean(contentJson);
                    }

                    //at_list
                    JSONArray atlistArray = jsonObject.optJSONArray("at_list");
                    if (atlistArray != null) {
                        this.at_list = new ArrayList<>();
                        for (int i = 0; i < atlistArray.length(); i++) {
                            at_list.add(new AtListBean(atlistArray.optJSONObject(i)));
                        }
                    }
                }

                public ReplyMsgBean() {

                }

                /**
                 * One mentioned user; index stays a string as read, so 3 in the JSON becomes "3".
                 */
                public static class AtListBean implements Serializable  {

                    public String nick_name;
                    public String account_id;
                    public String index;

                    public AtListBean(JSONObject jsonObject) {
                        this.nick_name = jsonObject.optString("nick_name");
                        this.account_id = jsonObject.optString("account_id");
                        this.index = jsonObject.optString("index");
                    }

                    public AtListBean() {

                    }
                }

                /**
                 * Body of the replied-to message, read from the same keys as DataBean except
                 * image_urls.
                 */
                public static class ContentBean implements Serializable  {

                    public String type;
                    public String barrage_txt;
                    public String text_content;
                    public String nick_name;
                    public String avatar;


                    public ContentBean(JSONObject jsonObject) {
                        this.type = jsonObject.optString("type");
                        this.barrage_txt = jsonObject.optString("barrage_txt");
                        this.text_content = jsonObject.optString("text_content");
                        this.nick_name = jsonObject.optString("nick_name");
                        this.avatar = jsonObject.optString("avatar");

                    }

                    public ContentBean() {

                    }
                }

            }
        }
    }
}
