// Stand-in for the Gensee live SDK (not served by any registry): chat events of a joined room (Player).
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onPublish(boolean state);
    void onChatWithPerson(ChatMsg msg);
    void onChatWithPublic(ChatMsg msg);
    void onChatcensor(String senderId, String msg);
    void onStuPriChat(boolean b);
    void onReconnection();
    void onMute(boolean state);
    void onRoomMute(boolean allState);
}
