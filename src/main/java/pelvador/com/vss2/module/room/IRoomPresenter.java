/*
 * Package-private contract for room operations. It covers entering and leaving, starting and
 * ending a live session, host actions such as kicking, main screen, document permission and
 * notices, user status and attribute queries, sending chat, and registering connection and message
 * listeners.
 */
package pelvador.com.vss2.module.room;

import java.util.List;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseAttributes;
import pelvador.com.vss2.data.ResponseScrollingInfo;
import pelvador.com.vss2.data.ResponseUserStatus;
import pelvador.com.vss2.module.room.callback.IVssCallBackListener;
import pelvador.com.vss2.module.room.callback.IVssMessageListener;

interface IRoomPresenter {

    void roomStartLive(CallBack<String> callback);

    void roomEndLive(CallBack<String> callback);

    void setKicked(String third_party_user_id, String type, CallBack back);

    void setMainScreen(String receive_join_id, String join_id, CallBack callBack);

    void setDocPermission(String receive_join_id, String join_id, CallBack back);

    void sendNotice(String content, CallBack back);

    void getUserStatus(CallBack<ResponseUserStatus> back);

    void roomSwitchDoc(String status, CallBack back);

    /**
     * Takes no callback, so leaving reports no result.
     */
    void leaveRoom();

    void enterRoom(String vssToken, String roomId, CallBack callBack);

    void setVssCallBackListener(IVssCallBackListener listener);

    void getScrollingInfo(CallBack<ResponseScrollingInfo> callback);

    void getAttributes(CallBack<ResponseAttributes> callBack);

    void sendMsg(String msg, String type, CallBack callBack);

    /**
     * An image message carries caption text plus a list of URLs, whereas sendMsg carries one text
     * and a type.
     */
    void sendImageMsg(String msg, List<String> imageUrls, CallBack callBack);

    void setVssMessageListener(IVssMessageListener callBackMsg);
}
