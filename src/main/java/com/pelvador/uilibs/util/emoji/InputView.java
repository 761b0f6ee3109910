/*
 * Bottom input bar built in code: a text box that fills the row and a send button. add2Window pins
 * it to the bottom of the activity content. show makes it visible, focuses the box and asks for
 * the soft keyboard; a send passes the trimmed text and the stored reply user to the listener,
 * then clears and hides the bar. While visible, size changes are used to measure the keyboard
 * height for the current orientation.
 */
package com.pelvador.uilibs.util.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 聊天和问答共用的底部输入条，挂在 Activity 的 content 上，show 时弹出，发送后收起
 */
public class InputView extends LinearLayout {
    private final EditText editText;
    private final Button sendButton;
    /**
     * Keyboard heights known when the bar was built; onSizeChanged reports only heights that
     * differ from these.
     */
    private int kbHeightPortrait;
    private int kbHeightLandscape;
    /**
     * Reply target from the last show call, possibly null; it is handed to the send listener.
     */
    private InputUser user;
    private ClickCallback clickCallback;
    private SendMsgClickListener sendListener;
    private KeyboardHeightListener heightListener;

    public InputView(Activity activity, int kbHeightPortrait, int kbHeightLandscape) {
        super(activity);
        this.kbHeightPortrait = kbHeightPortrait;
        this.kbHeightLandscape = kbHeightLandscape;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#FFF2F2F2"));
        editText = new EditText(activity);
        // Taps on the text box go to onEmojiClick.
        editText.setOnClickListener(v -> {
            if (clickCallback != null) clickCallback.onEmojiClick();
        });
        // Zero width with weight 1 lets the box take all the space the button leaves.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(activity);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Call once per bar: a View that already has a parent cannot be added again.
     */
    public void add2Window(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(this, lp);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setOnSendClickListener(SendMsgClickListener listener) {
        this.sendListener = listener;
    }

    public void setOnHeightReceivedListener(KeyboardHeightListener listener) {
        this.heightListener = listener;
    }

    public void setLimitNo(int limit) {
        // Replaces any earlier filters with a single length limit of limit characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }

    public void show(boolean isShow, InputUser user) {
        this.user = user;
        setVisibility(VISIBLE);
        // bringToFront keeps the bar above siblings added to the content frame later.
        bringToFront();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is skipped if the system returns no input method manager.
        if (imm != null) imm.showSoftInput(editText, 0);
    }

    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 输入条上沿到屏幕底部的距离即键盘高度，按当前方向记下
        if (heightListener != null && getVisibility() == VISIBLE) {
            int orientation = getResources().getConfiguration().orientation;
            // Example: a 1920-pixel root view with the bar's bottom at 1200 gives a keyboard
            // height of 720.
            int height = getRootView().getHeight() - getBottom();
            // Zero or negative values mean no keyboard below the bar and are ignored.
            if (height > 0 && height != (orientation == Configuration.ORIENTATION_PORTRAIT ? kbHeightPortrait : kbHeightLandscape)) {
                heightListener.onHeightReceived(orientation, height);
            }
        }
    }

    private void send() {
        String msg = editText.getText().toString().trim();
        // Blank or whitespace-only input is not sent and the bar stays open.
        if (TextUtils.isEmpty(msg)) return;
        if (sendListener != null) sendListener.onSendClick(msg, user);
        // Cleared before hiding so the next show starts empty.
        editText.setText("");
        dismiss();
    }

    public interface ClickCallback {
        void onEmojiClick();
    }

    public interface SendMsgClickListener {
        void onSendClick(String msg, InputUser user);
    }

    public interface KeyboardHeightListener {
        void onHeightReceived(int orientation, int height);
    }
}
