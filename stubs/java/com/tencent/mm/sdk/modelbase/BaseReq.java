package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk): a request the app hands
 * to IWXAPI.sendReq. The stand-in keeps sent requests instead of passing them to the WeChat app.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
