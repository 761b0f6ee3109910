/*
 * Shows the chat list of a live event, or the comment list of a playback when the type argument is
 * 2, plus a tappable bar that asks the presenter to open the input bar. Incoming rows are appended
 * to one list that also backs the adapter, so each change only needs a notify and a scroll to the
 * last row. Ban and unban events from notifyMsg disable or re-enable that bar and swap its text.
 * The question, sign-in, toast, hand-raise and push calls of the contract do nothing here.
 */
package com.pelvador.uilibs.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.uilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页（直播）或评论页（回放，type 2）：消息列表和点击弹出输入条的入口
 */
public class ChatFragment extends Fragment implements ChatContract.ChatView {
    /**
     * Null until setPresenter; taps and sends before then are dropped.
     */
    private ChatContract.ChatPresenter mPresenter;
    /**
     * Backs the adapter directly, so rows added before onCreateView are kept and appear once the
     * adapter is built.
     */
    private final List<MessageChatData> chats = new ArrayList<>();
    private ArrayAdapter<MessageChatData> adapter;
    private ListView listView;
    private TextView inputView;

    public static ChatFragment newInstance(int type, boolean isVideo) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        listView = view.findViewById(R.id.chat_list);
        // ArrayAdapter first fills chat_item_text from toString; getView then overwrites that text
        // and fills the name.
        adapter = new ArrayAdapter<MessageChatData>(getContext(), R.layout.chat_item, R.id.chat_item_text, chats) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                MessageChatData data = getItem(position);
                ((TextView) item.findViewById(R.id.chat_item_name)).setText(data.userName);
                ((TextView) item.findViewById(R.id.chat_item_text)).setText(data.text);
                return item;
            }
        };
        listView.setAdapter(adapter);
        inputView = view.findViewById(R.id.chat_input_tv);
        // Only type 2 (playback comments) changes the hint; other types keep the layout's text.
        if (getArguments() != null && getArguments().getInt("type") == 2) {
            inputView.setText(R.string.pelvador_comment_hint);
        }
        inputView.setOnClickListener(v -> {
            if (mPresenter != null) {
                // Opens the input bar with emoji false, no reply user and limit 0.
                mPresenter.showChatView(false, null, 0);
            }
        });
        return view;
    }

    @Override
    public void notifyDataChangedChat(MessageChatData chatInfo) {
        chats.add(chatInfo);
        refresh();
    }

    @Override
    public void notifyDataChangedChat(int type, List<MessageChatData> chatInfos) {
        chats.addAll(chatInfos);
        refresh();
    }

    @Override
    public void clearChatData() {
        chats.clear();
        refresh();
    }

    private void refresh() {
        // Adapter and listView are both set in onCreateView, so one null check covers both; before
        // that only the list changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newest row, which is always last because rows are only appended.
            listView.setSelection(chats.size() - 1);
        }
    }

    @Override
    public void performSend(String msg, int type) {
        if (mPresenter != null) {
            // Forwards to sendChat, which per the contract posts chat when live and a comment on
            // playback.
            mPresenter.sendChat(msg);
        }
    }

    /**
     * 3 单人禁言，4 解除单人禁言，34 全体禁言（status 0 为解除）
     */
    @Override
    public void notifyMsg(MessageServer.MsgInfo msgInfo) {
        // Before onCreateView there is no bar to update, so the event is dropped.
        if (inputView == null) return;
        boolean banned;
        if (msgInfo.event == 3) {
            banned = true;
        } else if (msgInfo.event == 4 || (msgInfo.event == 34 && msgInfo.status == 0)) {
            // Event 4, or event 34 with status 0 (the ban on everyone lifted), re-enables the bar
            // with the single-unban text.
            banned = false;
        } else if (msgInfo.event == 34) {
            // Event 34 with any other status bans everyone: the bar is disabled and the method
            // returns so the single-user text below is not applied.
            inputView.setEnabled(false);
            inputView.setText(R.string.live_notban_all);
            return;
        } else {
            // Other events leave the bar untouched.
            return;
        }
        inputView.setEnabled(!banned);
        inputView.setText(banned ? R.string.live_ban_single : R.string.live_notban_single);
    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void notifyDataChangedQe(ChatServer.ChatInfo info) {
    }

    @Override
    public void notifyDataChangedQe(int type, List<ChatServer.ChatInfo> chatInfos) {
    }

    @Override
    public void showSignIn(String status, int timeSign) {
    }

    @Override
    public void showToast(String s) {
    }

    @Override
    public void handUpCallBack(boolean isHandUp) {
    }

    @Override
    public void pushStart() {
    }
}
