/*
 * Wraps the host HttpUtils collect endpoints as RxJava Observables for the intro page. Each
 * request is sent on subscription and either emits one value and completes or errors with an
 * IOException. observeOn moves that delivery to the main thread.
 */
package com.pelvador.uilibs;

import android.content.Context;

import com.alritec.commonlib.http.HttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.Response;

/**
 * 简介页的收藏请求（与分享弹窗的收藏同一接口），结果在主线程发出
 */
public class RequestController {

    /**
     * 已收藏时返回收藏 id，未收藏时返回空串
     */
    public Observable<String> collectGetRequest(Context context, String url) {
        // Each subscription runs this lambda again and so sends a fresh request.
        return Observable.<String>create(emitter -> HttpUtils.getInsatance(context).getRequest(url, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                String body = response.body().string();
                // The body is read before the status check. A non-2xx reply, an empty body or a
                // missing id all emit "" rather than an error, so only transport failures surface
                // as errors.
                CollectBean bean = response.isSuccessful() ? new Gson().fromJson(body, CollectBean.class) : null;
                emitter.onNext(bean == null || bean.getId() == null ? "" : bean.getId());
                emitter.onComplete();
            }

            @Override
            public void failedCallback(String errorMsg) {
                emitter.onError(new IOException(errorMsg));
            }
        })).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CollectBean> collectPostRequest(Context context, String url, String businessId, String subject) {
        // The form fields are businessId, plus the subject under the name collectName.
        HashMap<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("collectName", subject);
        return Observable.<CollectBean>create(emitter -> HttpUtils.getInsatance(context).simplePostRequest(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx reply errors with the status code as its message, e.g. "404", and
                    // the body is left unread.
                    emitter.onError(new IOException(String.valueOf(response.code())));
                    return;
                }
                emitter.onNext(new Gson().fromJson(response.body().string(), CollectBean.class));
                emitter.onComplete();
            }

            @Override
            public void failedCallback(String errorMsg) {
                emitter.onError(new IOException(errorMsg));
            }
        })).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> collectDeleteRequest(Context context, String url) {
        return Observable.<Boolean>create(emitter -> HttpUtils.getInsatance(context).delectRequest(url, new HashMap<>(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) {
                // Emits true for a 2xx status and false otherwise; the body is never read.
                emitter.onNext(response.isSuccessful());
                emitter.onComplete();
            }

            @Override
            public void failedCallback(String errorMsg) {
                emitter.onError(new IOException(errorMsg));
            }
        })).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gson fills only the "id" field from the reply.
     */
    public static class CollectBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
