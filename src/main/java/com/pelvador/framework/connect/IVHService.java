/*
 * Implemented by services that receive long-connection messages for one channel, along with
 * connection state changes and a code.
 */
package com.pelvador.framework.connect;

import com.pelvador.message.ConnectServer;

/**
 * 通过 PelvadorSDK.join 接入长连接的服务（如 VHIM），按频道接收消息
 */
public interface IVHService {

    String getChannelId();

    void onConnectStateChanged(ConnectServer.State state, int code);

    void onMessage(String message);
}
