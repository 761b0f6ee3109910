/*
 * Loads a webinar's playback document messages over HTTP and hands them to the caller on the main
 * thread. getDocumentList posts webinar_id and join_id. A response with code 200 becomes a list of
 * MsgInfo, one per data element in array order. A network error, a different code or a parse
 * failure goes to onDataNotAvailable instead.
 */
package com.pelvador.business.data.source.remote;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.HttpDataSource;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.PlaybackDocumentDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回放文档消息：旧版接口 webinar/doc-history，data 为按时间排列的文档消息
 */
public class PlaybackDocumentRemoteDataSource implements PlaybackDocumentDataSource {
    private static PlaybackDocumentRemoteDataSource INSTANCE;
    /**
     * Main-thread handler, created together with the instance. Every callback goes through it so
     * UI code can use the results directly.
     */
    private static Handler mDelivery;

    private PlaybackDocumentRemoteDataSource() {
    }

    public static PlaybackDocumentRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PlaybackDocumentRemoteDataSource();
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return INSTANCE;
    }

    @Override
    public void getDocumentList(final WebinarInfo webinarInfo, final LoadDocumentCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("webinar_id", webinarInfo.webinar_id);
        params.put("join_id", webinarInfo.join_id);
        HttpDataSource.post("webinar/doc-history", "dochistory", params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(() -> callback.onDataNotAvailable(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    // optInt yields 0 when code is missing, so such a response is treated as a
                    // failure, with its msg, which may be empty.
                    if (json.optInt("code") != 200) {
                        final String msg = json.optString("msg");
                        mDelivery.post(() -> callback.onDataNotAvailable(msg));
                        return;
                    }
                    JSONArray data = json.optJSONArray("data");
                    final List<MessageServer.MsgInfo> list = new ArrayList<>();
                    // A missing data array gives an empty list rather than an error. For example,
                    // three data objects give a list of three MsgInfo in the same order.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        list.add(MessageServer.getMsgInfo(data.getJSONObject(i)));
                    }
                    mDelivery.post(() -> callback.onLoaded(webinarInfo, list));
                } catch (final Exception e) {
                    mDelivery.post(() -> callback.onDataNotAvailable(e.getMessage()));
                }
            }
        });
    }
}
