/*
 * Draws five stars in a row. Each star is painted grey, then a filled copy is clipped to the
 * filled fraction, so a rating of 3.5 shows three full stars and half of the fourth. rating is
 * protected so the subclass can store fractional values that setScore here can't produce.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只读的五星评分条
 */
public class StaticRatingbar extends View {
    protected static final int STAR_COUNT = 5;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stars filled, from 0 to STAR_COUNT.
     */
    protected float rating;

    public StaticRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(0xffffb400);
        offPaint.setColor(0xffd0d0d0);
    }

    /**
     * @param score 星数 0-5
     */
    public void setScore(int score) {
        // Takes whole stars only and clamps to 0..5, so 7 draws five stars.
        rating = Math.max(0, Math.min(STAR_COUNT, score));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star cell is square, sized by the smaller of the height and a fifth of the width.
        // For example, a 300x40 view gives 40.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            Path star = star(i * size + size / 2, getHeight() / 2f, size / 2);
            canvas.drawPath(star, offPaint);
            // The covered share of star i. Rating 3.5 gives 1 for i below 3, 0.5 for i = 3 and 0
            // for i = 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // The clip covers the left fill share of the cell. Save and restore keep it from
                // clipping the next star.
                canvas.clipRect(i * size, 0, i * size + size * fill, getHeight());
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Ten points at 36-degree steps, starting straight up and alternating radius r and
            // 0.4r, trace a five-pointed star.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
