/*
 * Full-screen popup with an answer box, a submit button and a close button. The survey from
 * setSurvey and the box text at the time of the tap go to the submit listener; submitting neither
 * dismisses the popup nor clears the box, so the listener decides what follows.
 */
package com.pelvador.uilibs.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvador.business.data.Survey;
import com.pelvador.uilibs.R;

/**
 * 原生问卷：一个作答框和提交按钮
 */
public class SurveyPopu {
    private final PopupWindow popupWindow;
    /**
     * May be null if setSurvey was not called; it is passed on as is.
     */
    private Survey survey;
    private OnSubmitClickListener listener;

    public interface OnSubmitClickListener {
        void onSubmit(Survey survey, String result);
    }

    public SurveyPopu(Activity activity) {
        popupWindow = new PopupWindow(activity.getLayoutInflater().inflate(R.layout.survey_popu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.getContentView().findViewById(R.id.survey_close).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.getContentView().findViewById(R.id.survey_submit).setOnClickListener(v -> {
            if (listener != null) {
                // Reads the box when submit is tapped, so the latest text is sent, untrimmed and
                // possibly empty.
                listener.onSubmit(survey, ((EditText) popupWindow.getContentView().findViewById(R.id.survey_answer)).getText().toString());
            }
        });
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.listener = listener;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    /**
     * Window 的 showAtLocation 另有一个 IBinder 重载，包一层让 findViewById 的结果直接可用
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
