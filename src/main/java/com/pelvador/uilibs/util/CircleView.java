/*
 * Draws a filled circle sized to the smaller side of the view, with the hand-raise count in white
 * at its centre, or the hand-raise label when the count is zero or less. setTextAndInvalidate
 * stores the count and schedules a redraw.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 举手按钮：圆形底，中间写举手人数
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAndInvalidate(int count) {
        this.count = count;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 90×60 view gives r = 30, a circle centred at (45, 30), text 30 px high and a
        // baseline at 40.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.parseColor("#FF4B8CF1"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is pushed down by r/3 so the text sits roughly centred vertically instead
        // of above the middle.
        canvas.drawText(count > 0 ? String.valueOf(count) : "举手", getWidth() / 2f, getHeight() / 2f + r / 3, paint);
    }
}
