/*
 * Contract between the chat and Q&A page and its presenter: the presenter pushes question batches
 * (the Qe calls), chat rows, sign-in, notices, toasts and hand-raise results into ChatView, and
 * ChatView passes user input back through ChatPresenter. Input reaches the presenter only after
 * setPresenter links the two.
 */
package com.pelvador.uilibs.chat;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.uilibs.util.emoji.InputUser;

import java.util.List;

/**
 * 聊天与问答页和 presenter 之间的约定
 */
public interface ChatContract {

    interface ChatView {
        void notifyDataChangedQe(ChatServer.ChatInfo info);

        void notifyDataChangedQe(int type, List<ChatServer.ChatInfo> chatInfos);

        void clearChatData();

        void notifyDataChangedChat(int type, List<MessageChatData> chatInfos);

        void notifyDataChangedChat(MessageChatData chatInfo);

        void performSend(String msg, int type);

        void showSignIn(String status, int timeSign);

        void notifyMsg(MessageServer.MsgInfo msgInfo);

        void showToast(String s);

        void handUpCallBack(boolean isHandUp);

        void pushStart();

        void setPresenter(ChatPresenter presenter);
    }

    interface ChatPresenter {
        /**
         * Same parameters as WatchContract.WatchView.showChatView.
         */
        void showChatView(boolean emoji, InputUser user, int limit);

        void handUp();

        void sendQuestion(String content);

        /**
         * 直播发聊天，回放发评论
         */
        void sendChat(String content);
    }
}
