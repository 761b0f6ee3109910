/*
 * One chat list row, filled from a server chat record by from().
 */
package com.pelvador.uilibs.chat;

import com.pelvador.business.ChatServer;

/**
 * 聊天列表的一行
 */
public class MessageChatData {
    public String id;
    public String userName;
    public String avatar;
    public String text;
    public String time;

    public static MessageChatData from(ChatServer.ChatInfo info) {
        MessageChatData data = new MessageChatData();
        data.id = info.id;
        data.userName = info.user_name;
        data.avatar = info.avatar;
        data.time = info.time;
        // A record without message data becomes an empty-text row instead of failing on the null.
        data.text = info.msgData == null ? "" : info.msgData.text;
        return data;
    }
}
