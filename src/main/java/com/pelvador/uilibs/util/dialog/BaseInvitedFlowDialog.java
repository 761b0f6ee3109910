/*
 * Base for the invite-flow questions. The constructor builds and shows the dialog and starts a
 * one-second countdown on the agree button. Whichever comes first, a tap or the countdown reaching
 * zero, sets answered, dismisses, and calls option or timeout exactly once; later ticks and taps
 * see answered and return.
 */
package com.pelvador.uilibs.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;

/**
 * 连麦流程里的询问对话框：同意、拒绝两个按钮，倒计时结束算超时；构造后即显示
 */
public abstract class BaseInvitedFlowDialog extends Dialog {
    /**
     * Called without a null check, so it must not be null.
     */
    private final OptionCallBack callBack;
    private final TextView agreeView;
    private int remain;
    /**
     * Set by whichever of answer or tick finishes first, so only one callback fires.
     */
    private boolean answered;

    public interface OptionCallBack {
        void option(boolean agree);

        void timeout();
    }

    /**
     * @param content  放在提示文字下方的视图，可为空
     * @param seconds  超时秒数
     */
    protected BaseInvitedFlowDialog(Context context, int tipRes, View content, int seconds, OptionCallBack callBack) {
        super(context, R.style.invited_dialog);
        this.callBack = callBack;
        this.remain = seconds;
        setContentView(R.layout.invited_flow_dialog);
        // Not cancelable, so back or outside taps cannot close it without a callback.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_invited_tip)).setText(tipRes);
        // When given, the extra view goes below the tip, as tall as half the screen width.
        if (content != null) {
            ((ViewGroup) findViewById(R.id.invited_content)).addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels / 2));
        }
        agreeView = findViewById(R.id.tv_invited_agree);
        agreeView.setOnClickListener(v -> answer(true));
        findViewById(R.id.tv_invited_disagree).setOnClickListener(v -> answer(false));
        show();
        tick();
    }

    private void tick() {
        if (answered) return;
        // Example: seconds = 30 shows the agree label with 30 down to 1, and timeout fires about
        // 30 s after showing; seconds of 0 or less time out at once, inside the constructor.
        if (remain <= 0) {
            answered = true;
            dismiss();
            callBack.timeout();
            return;
        }
        agreeView.setText(getContext().getString(R.string.pelvador_invited_agree) + "(" + remain-- + ")");
        agreeView.postDelayed(this::tick, 1000);
    }

    private void answer(boolean agree) {
        if (answered) return;
        answered = true;
        dismiss();
        callBack.option(agree);
    }
}
