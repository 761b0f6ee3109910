// Stand-in for the Gensee live SDK (not served by any registry): watching a live room. It keeps the
// joined state and the hand-up state, records public chat and questions in the room's record, and
// calls the listeners on the main thread as a room does: join success (6) then the video start,
// the echo of each public chat message, the leave (0).
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.media.IVideoIndication;
import com.gensee.room.Recordings;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

public class Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IVideoIndication videoView;
    private GSDocViewGx docView;
    private OnChatListener chatListener;
    private OnQaListener qaListener;
    private OnPlayListener playListener;
    private InitParam param;
    private Recordings.Record record;
    private boolean handUp;

    public void setGSVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setOnChatListener(OnChatListener listener) {
        this.chatListener = listener;
    }

    public void setOnQaListener(OnQaListener listener) {
        this.qaListener = listener;
    }

    public void join(Context context, InitParam initParam, OnPlayListener listener) {
        playListener = listener;
        if (initParam == null || initParam.getLiveId() == null || initParam.getDomain() == null) {
            handler.post(() -> {
                if (playListener != null) playListener.onErr(-1);
            });
            return;
        }
        param = initParam;
        record = Recordings.open(initParam.getLiveId());
        handler.post(() -> {
            if (playListener == null) return;
            playListener.onJoin(6);
            playListener.onVideoBegin();
        });
    }

    public void chatToPublic(ChatMsg msg, OnTaskRet ret) {
        boolean ok = record != null;
        if (ok) {
            msg.setSender(param.getNickName());
            msg.setSenderId(param.getUserId());
            synchronized (record) {
                record.chats.add(msg);
            }
            handler.post(() -> {
                if (chatListener != null) chatListener.onChatWithPublic(msg);
            });
        }
        if (ret != null) ret.onTaskRet(ok, 0, ok ? "" : "not joined");
    }

    public void question(String id, String content) {
        if (record == null) return;
        synchronized (record) {
            record.qas.add(new QAMsg(id, content, param.getNickName(), System.currentTimeMillis()));
        }
    }

    public void handUp(boolean up, OnTaskRet ret) {
        boolean ok = record != null;
        if (ok) handUp = up;
        handler.post(() -> ret.onTaskRet(ok, 0, ok ? "" : "not joined"));
    }

    public void leave() {
        if (record == null) return;
        Recordings.close(record);
        record = null;
        handUp = false;
        handler.post(() -> {
            if (playListener != null) playListener.onLeave(0);
        });
    }

    public void release(Context context) {
        playListener = null;
        chatListener = null;
        qaListener = null;
        videoView = null;
        docView = null;
    }
}
