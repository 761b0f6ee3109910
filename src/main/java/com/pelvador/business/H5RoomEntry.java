/*
 * Tracks room entry for H5 activities. enter starts the vss room join once. deferStart lets a
 * caller put off start until the join succeeds. On success, a main-thread task runs entered and
 * then start, if start was deferred.
 */
package com.pelvador.business;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.common.Constants;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.player.VHPlayerListener;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;

/**
 * H5 版活动要先进入 vss 房间（WatchLiveH5、BroadcastH5 从 VssRoomManager 取房间信息），WatchLive 与 Broadcast 共用。
 * 进房中调用的 start 等进房后再执行
 */
class H5RoomEntry {
    /**
     * entering is true from the enterRoom call until success or error. startWhenEntered is set
     * only by deferStart, and only while entering.
     */
    private boolean entering, startWhenEntered;

    /**
     * 需要进房时发起进房并返回 true：进房后在主线程（回调在网络线程）执行 entered，进房中要过 start 的再执行 start；
     * 进房失败交给 listener
     */
    boolean enter(WebinarInfo webinarInfo, VHPlayerListener listener, Runnable entered, Runnable start) {
        // Returns false without any request when the type is not H5 or VssRoomManager.enter is
        // already true.
        if (!Constants.TYPE_H5.equals(Watch.typeOf(webinarInfo)) || VssRoomManager.enter) return false;
        entering = true;
        // On error, entering is cleared and the listener is told, but no start runs.
        VssRoomManager.getInstance().enterRoom(webinarInfo.vss_token, webinarInfo.vss_room_id, new CallBack<ResponseRoomInfo>() {
            @Override
            public void onSuccess(ResponseRoomInfo data) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    entering = false;
                    entered.run();
                    if (startWhenEntered) start.run();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                entering = false;
                if (listener != null) listener.onError(errorCode, 0, errorMsg);
            }
        });
        return true;
    }

    /** 进房中返回 true，并记下进房后要 start */
    boolean deferStart() {
        if (entering) startWhenEntered = true;
        return entering;
    }
}
