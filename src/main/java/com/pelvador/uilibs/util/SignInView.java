/*
 * Text bar that counts down once a second while a sign-in is open. start stores the sign id and
 * restarts the tick chain; a tap reports the id to the callback and hides the bar, and reaching
 * zero hides it without reporting. stop clears the id, so a tap after hiding reports nothing.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.support.v7.widget.AppCompatTextView;

import com.pelvador.uilibs.R;

/**
 * 签到条：start 后显示倒计时，点击即签到；签到或倒计时结束后隐藏
 */
public class SignInView extends AppCompatTextView {
    private SignInCallBack signInCallBack;
    private String signId;
    private int remain;

    public interface SignInCallBack {
        void signIn(String signId);
    }

    public SignInView(Context context) {
        super(context);
        init();
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#FF4B8CF1"));
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (signId != null && signInCallBack != null) {
                signInCallBack.signIn(signId);
            }
            stop();
        });
    }

    public void setSignInCallBack(SignInCallBack signInCallBack) {
        this.signInCallBack = signInCallBack;
    }

    public void start(String signId, int countdown) {
        this.signId = signId;
        this.remain = countdown;
        setVisibility(VISIBLE);
        // Drops any tick still posted from an earlier start, so two countdowns never run at once.
        removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        signId = null;
        removeCallbacks(tick);
        setVisibility(GONE);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: start(id, 3) shows 3, 2, 1 at one-second steps and hides the bar one second
            // after showing 1; a countdown of 0 or less hides it at once.
            if (remain <= 0) {
                stop();
                return;
            }
            // The value is decremented after it is read, so the first text shows the full
            // countdown.
            setText(getContext().getString(R.string.pelvador_sign_in).replace("%", String.valueOf(remain--)));
            postDelayed(this, 1000);
        }
    };
}
