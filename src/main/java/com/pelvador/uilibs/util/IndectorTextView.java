/*
 * A centered tab-like label: when selected through setState it enlarges its text and draws a blue
 * underline as wide as the text, and when unselected it can show a small red dot that the next
 * finger release clears. onDraw reads both flags, so each setter invalidates the view to force a
 * redraw.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.alritec.commonlib.utils.DisplayUtils;

public class IndectorTextView extends AppCompatTextView {
    private boolean state;
    private boolean redState;
    private float lineHeight = 0;

    public IndectorTextView(Context context) {
        super(context);
        init();
    }

    public IndectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER);
        this.setTextColor(Color.parseColor("#FF666666"));
    }

    /**
     * Selected text is 16sp and unselected text is 14sp; the blue text color for the selected case
     * is applied inside onDraw rather than here.
     */
    public void setState(boolean state) {
        this.state = state;
        this.setTextSize(state ? 16 : 14);
        if (!state) {
            this.setTextColor(Color.parseColor("#FF666666"));
        }
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch release clears the red dot, whether or not the view is selected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            redState = false;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state) {
            this.lineHeight = DisplayUtils.dip2px(this.getContext(), 2);
            Paint paint = new Paint();
            int indColor = Color.parseColor("#FF4B8CF1");
            paint.setColor(indColor);
            paint.setTextSize(this.getTextSize());
            float textWidth = paint.measureText(getText().toString());
            // The bar is 2dp thick along the bottom edge and centered on the text: with a view
            // width of 200 and text measuring 60, it spans x from 70 to 130.
            canvas.drawRect((getWidth() / 2 - textWidth / 2), getHeight() - this.lineHeight, getWidth() / 2 + textWidth / 2, getHeight(), paint);
            this.setTextColor(indColor);
        } else {
            if (redState) {
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                float offset = DisplayUtils.dip2px(this.getContext(), 10);
                canvas.drawCircle((getWidth() / 2 + offset), (getHeight() / 2 - offset), DisplayUtils.dip2px(this.getContext(),  2), paint);
            }
        }
    }

    /**
     * Has no effect while selected, so the dot can be turned on only for an unselected label.
     */
    public void setRedPointState(){
        if (!state) {
            redState = true;
            invalidate();
        }
    }
}
