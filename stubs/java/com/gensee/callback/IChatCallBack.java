// Stand-in for the Gensee live SDK (not served by any registry): chat events of a joined room (RtSdk).
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatJoinConfirm(boolean ok);
    void onChatCensor(long id, String msg);
    void onChatMessage(ChatMsg msg);
    void onChatEnable(boolean enabled);
}
