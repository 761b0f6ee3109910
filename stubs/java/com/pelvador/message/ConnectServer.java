package com.pelvador.message;

/**
 * Stand-in for the pelvador SDK's message connection (com.pelvador.message.ConnectServer, a
 * native/socket client not served by any registry). Only its connection states are used by the
 * tree; the connection itself is played by PelvadorConnectService.
 */
public class ConnectServer {

    public enum State {
        STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECT
    }
}
