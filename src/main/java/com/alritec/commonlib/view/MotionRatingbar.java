/*
 * Adds touch input to StaticRatingbar. A touch at a horizontal position sets the rating in
 * half-star steps, redraws, and notifies the callback only when the value changes.
 * setMotion(false) turns it back into a read-only bar.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可滑动打分的五星评分条，半星一档
 */
public class MotionRatingbar extends StaticRatingbar {
    private boolean motion = true;
    private RatingBarChangeCallback callback;

    public MotionRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    /**
     * @param score 十倍分值，如45为4.5星
     */
    @Override
    public void setScore(int score) {
        // Divides by 10 and clamps to 0..5. For example, 45 gives 4.5 and 70 gives 5.
        rating = Math.max(0, Math.min(STAR_COUNT, score / 10f));
        invalidate();
    }

    public void setMotion(boolean motion) {
        this.motion = motion;
    }

    public void setRatingBarChangeCallback(RatingBarChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero. Returning false also means the view receives no later
        // events of that gesture.
        if (!motion || getWidth() == 0) return false;
        // For example, x 130 on a 200 px view gives 3.25 stars.
        float stars = event.getX() / getWidth() * STAR_COUNT;
        // Rounds up to the next half star and clamps. For 3.25, ceil(6.5) is 7 and halved gives
        // 3.5; a touch left of the view gives 0.
        float newRating = Math.max(0, Math.min(STAR_COUNT, (float) Math.ceil(stars * 2) / 2));
        if (newRating != rating) {
            rating = newRating;
            invalidate();
            if (callback != null) callback.onRatingChanged(rating);
        }
        // Returning true keeps move events coming, so dragging updates the rating continuously.
        return true;
    }

    public interface RatingBarChangeCallback {
        void onRatingChanged(float rating);
    }
}
