/*
 * Builds a clickable toggle that shows a label and an arrow icon, centred on a drawable
 * background. Each click flips the expanded flag, redraws the label and icon through changeView,
 * and then passes the new state to the registered callback. setText sets the flag and redraws in
 * the same way but skips the callback.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.InflaterUtils;

public class ExpendView extends RelativeLayout {
    /**
     * Starts collapsed, so the first draw shows the close label and the up arrow.
     */
    boolean expend = false;
    ExpendCallback expendCallback;

    public ExpendView(Context context) {
        super(context);
        initView();
    }

    public ExpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView textView;
    private ImageView imageView;

    public void setExpendCallback(ExpendCallback expendCallback) {
        this.expendCallback = expendCallback;
    }

    private void initView() {
        View mView = InflaterUtils.inflater(getContext(), R.layout.expend_view_layout);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = mView.findViewById(R.id.expend_tv);
        imageView = mView.findViewById(R.id.expend_img);
        // Centres the inflated content inside this view.
        lp.addRule(CENTER_IN_PARENT, TRUE);
        addView(mView, lp);
        // Must run after textView and imageView are looked up, because changeView uses both.
        changeView();
        setBackgroundResource(R.drawable.expend_bg);
        this.setOnClickListener(v -> {
                    expend = !expend;
                    changeView();
                    // The callback is optional; with none set, clicks still toggle the display.
                    if (expendCallback != null) {
                        expendCallback.callback(expend);
                    }
                }
        );
    }

    private void changeView() {
        textView.setText(expend ? R.string.pelvador_expend_tv : R.string.pelvador_close_tv);
        imageView.setImageResource(expend ? R.drawable.down_sanjiao : R.drawable.up_sanjiao);
    }

    /**
     * Unlike a click, this never calls expendCallback, so outside code can set the state without
     * triggering the callback.
     */
    public void setText(boolean expend) {
        this.expend = expend;
        changeView();
    }

    public interface ExpendCallback {
        void callback(boolean expend);
    }
}
