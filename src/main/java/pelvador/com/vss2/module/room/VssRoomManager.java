/*
 * Process-wide facade over a single RoomPresenter that is created with the singleton. enterRoom
 * wraps the caller's callback so that the static enter flag becomes true before the caller is told
 * of success. Errors pass through untouched and leave the flag unchanged. leaveRoom is static,
 * clears the flag first, then asks the presenter to leave. The remaining methods forward their
 * arguments unchanged.
 */
package pelvador.com.vss2.module.room;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;

/**
 * 房间入口，委托给 RoomPresenter。enter 在进房成功后为 true，leaveRoom 后为 false。
 */
public class VssRoomManager {
    /**
     * Stays true after a later failed enterRoom, because the error path never touches it.
     */
    public static boolean enter = false;
    private static VssRoomManager instance;
    private final RoomPresenter presenter = new RoomPresenter();

    public static synchronized VssRoomManager getInstance() {
        if (instance == null) {
            instance = new VssRoomManager();
        }
        return instance;
    }

    public void enterRoom(String vssToken, String roomId, final CallBack<ResponseRoomInfo> callBack) {
        presenter.enterRoom(vssToken, roomId, new CallBack<ResponseRoomInfo>() {
            @Override
            public void onSuccess(ResponseRoomInfo data) {
                // Set before the caller's callback runs, so code inside onSuccess already sees
                // enter as true.
                enter = true;
                if (callBack != null) callBack.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) callBack.onError(errorCode, errorMsg);
            }
        });
    }

    public static void leaveRoom() {
        enter = false;
        // getInstance may create the manager at this point, so leaving works even when no room was
        // entered.
        getInstance().presenter.leaveRoom();
    }

    public ResponseRoomInfo getRoomInfo() {
        return presenter.getInfo();
    }

    public void sendMsg(String msg, String type, CallBack callBack) {
        presenter.sendMsg(msg, type, callBack);
    }

    public void roomStartLive(CallBack<String> callBack) {
        presenter.roomStartLive(callBack);
    }

    public void setVssMessageListener(IVssMessageListener listener) {
        presenter.setVssMessageListener(listener);
    }

    public void removeVssMessageListener(IVssMessageListener listener) {
        presenter.removeVssMessageListener(listener);
    }

    public void setVssCallBackListener(IVssCallBackListener listener) {
        presenter.setVssCallBackListener(listener);
    }
}
