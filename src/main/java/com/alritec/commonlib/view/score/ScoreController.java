/*
 * Runs the scoring HTTP calls for one item described by a JSON bean. checkScoreBusiness asks the
 * server whether the item is already scored and reports through ScoreCallback; postScoreBusiness
 * submits a score. The bean's type chooses the request form: knowledge items get a PUT to the post
 * URL plus the id, while course and live items get a form POST that carries the business id and
 * business type. After a successful submit the controller runs the check again, passes the
 * returned average to the optional AvgScoreCallback, and shows a toast. The isPosting flag, shared
 * by both submit branches, drops repeat submits until the current request answers.
 */
package com.alritec.commonlib.view.score;

import android.content.Context;

import com.google.gson.Gson;
import com.alritec.commonlib.R;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 接口请求的控制类
 */

public class ScoreController {
    /**
     * Parsed once in the constructor and never replaced; its id and URLs build every request.
     */
    private final ScoreBusiBean scoreBusiBean;
    private final ScoreCallback scoreCallback;
    /**
     * Optional and set later; while it is null, the average from a submit is dropped.
     */
    private AvgScoreCallback avgScoreCallback;
    private final Context context;
    /**
     * Set before a submit goes out and cleared in both its success and failure callbacks, so a
     * second tap while a request is in flight does nothing.
     */
    private boolean isPosting = false;
    private final Gson gson = new Gson();


    public ScoreController(String json, Context context, ScoreCallback scoreCallback) {
        this.scoreBusiBean = gson.fromJson(json, ScoreBusiBean.class);
        this.context = context;
        this.scoreCallback = scoreCallback;
    }

    public void setAvgScoreCallback(AvgScoreCallback avgScoreCallback) {
        this.avgScoreCallback = avgScoreCallback;
    }

    public void checkScoreBusiness() {
        // The GET URL is the score URL, a slash, then the id, e.g. "/score" and id "42" give
        // "/score/42".
        HttpUtils.getInsatance(context).getRequest(scoreBusiBean.getGetScoreUrl()+"/"+scoreBusiBean.getId(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                try {
                    // Reading and parsing sit inside the try, so a bad body is logged instead of
                    // escaping the callback.
                    String json = response.body().string();
                    ScoreResultBean scoreResultBean = gson.fromJson(json, ScoreResultBean.class);
                    // hasScored only says whether Gson produced a bean; a body that Gson maps to
                    // null reports false with a null bean.
                    scoreCallback.callback(scoreResultBean != null, scoreResultBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failedCallback(String errorMessage) {

            }
        });
    }

    public void postScoreBusiness(int score) {
        // Zero means no star was chosen, so the user gets a hint toast and no request is made;
        // isPosting is not touched.
        if (score == 0) {
            ToastUtils.show(context, ResourceUtils.getString(context, R.string.score_please_choose_score));
            return;
        }
        // This check comes after the zero test, so a rejected score never locks submission.
        if (isPosting) return;
        isPosting = true;
        if (scoreBusiBean.getType() == Constants.TYPE_KNOWLEDGE) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", scoreBusiBean.getId());
            // The score is sent as a decimal string, e.g. 35 becomes "35".
            paramsMap.put("score", score + "");
            HttpUtils.getInsatance(context).putRequest(scoreBusiBean.getPostScoreUrl()+"/"+scoreBusiBean.getId(), paramsMap,new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    isPosting = false;
                    // Checking again refreshes the scored state, so the ScoreCallback receives the
                    // new score.
                    checkScoreBusiness();
                    String json = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(json, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        // A response that Gson maps to null reports an average of 0.
                        avgScoreCallback.callback(submitScoreBean != null ? submitScoreBean.getAvgScore() : 0);
                    }
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_suc), context);

                }

                @Override
                public void failedCallback(String errorMessage) {
                    isPosting = false;
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_failed), context);
                }
            });
        }
        // A separate if rather than else; at most one branch can match because the three type
        // values differ.
        if(scoreBusiBean.getType() == Constants.TYPE_COURSE||scoreBusiBean.getType() == Constants.TYPE_PELVADOR_LIVE){
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("businessId", scoreBusiBean.getId());
            paramsMap.put("score", score + "");
            // businessType is a different field from type: type chooses the branch, while
            // businessType is what the server receives.
            paramsMap.put("businessType",scoreBusiBean.getBusinessType()+"");
            // Unlike the knowledge branch, the id travels in the form body and the post URL is
            // used as it is.
            HttpUtils.getInsatance(context).simplePostRequest(scoreBusiBean.getPostScoreUrl(), paramsMap, new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    isPosting = false;
                    checkScoreBusiness();
                    String json = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(json, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        avgScoreCallback.callback(submitScoreBean != null ? submitScoreBean.getAvgScore() : 0);
                    }
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_suc), context);
                }

                @Override
                public void failedCallback(String errorMessage) {
                    isPosting = false;
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_failed), context);
                }
            });
        }

    }


    public interface ScoreCallback { //是否已评分的回调
        /**
         * Receives false and a null bean whenever the check response parses to null.
         */
        void callback(boolean hasScored, ScoreResultBean scoreResultBean);
    }


    public interface AvgScoreCallback { //平均分的回调
        /**
         * Receives 0 when the submit response cannot be mapped to a bean.
         */
        void callback(int avg);
    }

}
