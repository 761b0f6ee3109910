/*
 * Receives each room message as a raw MessageData, and errors as a code and message.
 */
package pelvador.com.vss2.module.room.callback;

import pelvador.com.vss2.data.MessageData;

/**
 * 房间消息
 */
public interface IVssMessageListener {

    void onMessage(MessageData messageData);

    void onError(int errorCode, String errorMsg);
}
