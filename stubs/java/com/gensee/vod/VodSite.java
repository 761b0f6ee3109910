// Stand-in for the Gensee live SDK (not served by any registry): the replay site. getVodObject finds the
// recording of the InitParam's liveId (kept by the stand-in's live rooms, see Recordings) and
// answers onVodObject(vodId), or onVodErr(-1) when there is none; chat and Q&A history come in
// pages of PAGE_SIZE. Listener calls come on the main thread.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.room.Recordings;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class VodSite {
    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageNum, boolean hasMore);
        void onQaHistory(String vodId, List<QAMsg> list, int pageNum, boolean hasMore);
        void onVodDetail(VodObject vodObject);
        void onVodErr(int errCode);
        void onVodObject(String vodId);
    }

    static final int PAGE_SIZE = 10;
    private static Context sContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public static void init(Context context, OnTaskRet ret) {
        sContext = context.getApplicationContext();
    }

    public static void release() {
        sContext = null;
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        String vodId = param == null ? null : param.getLiveId();
        boolean found = Recordings.find(vodId) != null;
        handler.post(() -> {
            if (listener == null) return;
            if (found) listener.onVodObject(vodId);
            else listener.onVodErr(-1);
        });
    }

    public void getChatHistory(String vodId, int page) {
        Recordings.Record record = Recordings.find(vodId);
        if (record == null) return;
        List<ChatMsg> list;
        boolean hasMore;
        synchronized (record) {
            list = page(record.chats, page);
            hasMore = record.chats.size() > page * PAGE_SIZE;
        }
        handler.post(() -> listener.onChatHistory(vodId, list, page, hasMore));
    }

    public void getQaHistory(String vodId, int page) {
        Recordings.Record record = Recordings.find(vodId);
        if (record == null) return;
        List<QAMsg> list;
        boolean hasMore;
        synchronized (record) {
            list = page(record.qas, page);
            hasMore = record.qas.size() > page * PAGE_SIZE;
        }
        handler.post(() -> listener.onQaHistory(vodId, list, page, hasMore));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }
}
