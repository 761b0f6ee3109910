// Stand-in for the Gensee live SDK (not served by any registry): one chat message of a room.
package com.gensee.entity;

public class ChatMsg {
    private String id;
    private String content;
    private String richText;
    private String sender;
    private long senderId;
    private int senderRole;

    public void setId(String id) { this.id = id; }
    public void setContent(String content) { this.content = content; }
    public void setRichText(String richText) { this.richText = richText; }
    public void setSender(String sender) { this.sender = sender; }
    public void setSenderId(long senderId) { this.senderId = senderId; }

    public String getContent() { return content; }
    public String getRichText() { return richText; }
    public String getSender() { return sender; }
    public long getSenderId() { return senderId; }
    public int getSenderRole() { return senderRole; }
}
