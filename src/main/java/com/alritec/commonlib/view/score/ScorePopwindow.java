/*
 * Builds and shows a full-screen popup for scoring one item, wiring a MotionRatingbar to a
 * ScoreController built from the same bean JSON. On opening, it asks the controller whether the
 * item is already scored. Acting as the controller's ScoreCallback, it turns the popup read-only
 * when the answer is yes. The right button either submits the rating times ten or, in read-only
 * mode, only closes the popup; the left button always closes it. isScan, set only by that
 * callback, is the state both sides share.
 */
package com.alritec.commonlib.view.score;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.view.MotionRatingbar;

public class ScorePopwindow implements ScoreController.ScoreCallback {
    private Context context;
    private RelativeLayout scorecontent;
    private TextView scoreleftbtn, scorerightbtn, scoredigtal, title;
    private MotionRatingbar ratingbar;
    private final ScoreController scoreController;
    private View line;
    /**
     * Becomes true once an existing score is shown; from then on the right button closes the popup
     * instead of submitting.
     */
    private boolean isScan = false;

    public ScorePopwindow(Context context, View view, String busiBeanJson, final ScoreController.AvgScoreCallback avgScoreCallback) {
        this.context = context;
        View mPopView = LayoutInflater.from(context).inflate(R.layout.share_score_layout, null);
        scorerightbtn = (TextView) mPopView.findViewById(R.id.score_right_btn);
        scoreleftbtn = (TextView) mPopView.findViewById(R.id.score_left_btn);
        scorecontent = (RelativeLayout) mPopView.findViewById(R.id.score_content);
        scoredigtal = (TextView) mPopView.findViewById(R.id.score_digtal);
        ratingbar = (MotionRatingbar) mPopView.findViewById(R.id.ratingbar);
        line = mPopView.findViewById(R.id.line);
        title = (TextView) mPopView.findViewById(R.id.title);

        scoreController = new ScoreController(busiBeanJson, context, this);
        // The check starts before the popup is shown; its answer can arrive later and updates the
        // views through callback.
        scoreController.checkScoreBusiness();
        // MATCH_PARENT in both directions makes the popup cover the screen; it is centred on the
        // window of view.
        final PopupWindow mMenuPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMenuPopupWindow.setOutsideTouchable(true);
        mMenuPopupWindow.setAnimationStyle(R.style.PopupAnimation);//动画
        mMenuPopupWindow.setTouchable(true);
        mMenuPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        scoreleftbtn.setOnClickListener(v -> mMenuPopupWindow.dismiss());
        scorerightbtn.setOnClickListener(v -> {
            //如果扫描过来的就是close
            if (isScan) {
                mMenuPopupWindow.dismiss();
                return;
            }
            // The average callback is attached just before each submit.
            scoreController.setAvgScoreCallback(avgScoreCallback);
            // The rating is multiplied by ten and truncated, e.g. 3.5 stars posts 35; 0 stars
            // posts 0, which the controller rejects with a toast.
            scoreController.postScoreBusiness((int) (ratingbar.getRating() * 10));
        });

        ratingbar.setRatingBarChangeCallback(rating -> {
            // Shows the same scaled value as float text, e.g. 3.5 gives "35.0".
            scoredigtal.setText(String.valueOf(rating * 10));
        });
    }

    /**
     * View updates go through runOnUiThread so they run on the UI thread whichever thread calls
     * this; the cast requires context to be an Activity, or it throws ClassCastException.
     */
    @Override
    public void callback(boolean hasScored, final ScoreResultBean scoreResultBean) {
        ((Activity) context).runOnUiThread(() -> {
            //扫描过来的就是已评分的操作
            if (!hasScored) return;
            if (scoreResultBean == null) return;
            int score = scoreResultBean.getScore();
            title.setText(R.string.score_scan_score_title);
            ratingbar.setScore(score);
            ratingbar.setMotion(false);
            // The integer score gets ".0" to match the float text the rating listener writes, e.g.
            // 35 shows as "35.0".
            scoredigtal.setText(score + ".0");
            // Hiding the left button leaves only the right one, which closes the popup because
            // isScan is set next.
            scoreleftbtn.setVisibility(View.GONE);
            isScan = true;
        });
    }

}
