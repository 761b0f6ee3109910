/*
 * Listener for the room's message connection: state changes come with a code, and errors with a
 * code and message.
 */
package pelvador.com.vss2.module.room.callback;

import com.pelvador.message.ConnectServer;

/**
 * 房间消息连接状态
 */
public interface IVssCallBackListener {

    void onStateChanged(ConnectServer.State state, int code);

    void onError(int errorCode, String errorMsg);
}
