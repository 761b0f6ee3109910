// Stand-in for the Gensee live SDK (not served by any registry): a member joined to a room. joinWithParam
// joins with the rtParam from RtComp (join code 0, or 1 when rtParam is not one), leave leaves
// (onRoomLeave(0) then onRelease(0)); callbacks come on the main thread. The base methods the app
// overrides with super calls do nothing here.
package com.gensee.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.media.IVideoIndication;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RtSimpleImpl {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final RtSdk rtSdk = new RtSdk(this);
    private IVideoIndication videoView;
    private GSDocViewGx docView;
    UserInfo self;
    String nickName;
    Recordings.Record record;

    public void setVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    public void joinWithParam(String userName, String rtParam) {
        try {
            JSONObject room = new JSONObject(rtParam);
            UserInfo user = new UserInfo();
            user.setName(room.getString("nickName"));
            user.setId(room.getLong("userId"));
            self = user;
            nickName = room.getString("nickName");
            record = Recordings.open(room.getString("liveId"));
            handler.post(() -> onRoomJoin(0, user, true));
        } catch (JSONException | RuntimeException e) {
            handler.post(() -> onRoomJoin(1, null, true));
        }
    }

    public void leave(boolean endRoom) {
        if (record == null) return;
        Recordings.close(record);
        record = null;
        handler.post(() -> {
            onRoomLeave(0);
            onRelease(0);
        });
    }

    public void onRoomLeave(int reason) {
    }

    public void onVideoActived(UserInfo user, boolean actived) {
    }

    public void onRoomJoin(int result, UserInfo self, boolean isSelf) {
    }

    public void onRoomPublish(State state) {
    }

    public void onAsBegin(long owner) {
    }

    public void onAsEnd() {
    }

    public void onAudioMicClosed() {
    }

    public void onAudioMicOpened() {
    }

    public void onChatMode(int mode) {
    }

    public void onAsData(byte[] data, int width, int height) {
    }

    public abstract Context onGetContext();

    protected abstract void onVideoStart();

    protected abstract void onVideoEnd();

    protected abstract void onRelease(int reason);

    public abstract void onJoin(boolean ok);

    public abstract void onAsJoinConfirm(boolean ok);

    public abstract void onLodStart(LiveodItem item);

    public abstract void onLodPause(LiveodItem item);

    public abstract void onLodSkip(LiveodItem item);

    public abstract void onLodStop(LiveodItem item);

    public abstract void onLodFailed(String msg);
}
