package com.pelvador.uilibs.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelvador.business.data.Survey;
import com.pelvador.uilibs.R;

/**
 * 原生问卷：一个作答框和提交按钮
 */
public class SurveyPopu extends PopupWindow {
    private Survey survey;
    private OnSubmitClickListener listener;

    public interface OnSubmitClickListener {
        void onSubmit(Survey survey, String result);
    }

    public SurveyPopu(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.survey_popu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.survey_close).setOnClickListener(v -> dismiss());
        getContentView().findViewById(R.id.survey_submit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(survey, ((EditText) getContentView().findViewById(R.id.survey_answer)).getText().toString());
            }
        });
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.listener = listener;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }
}
