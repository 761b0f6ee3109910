/*
 * Receives the outcome of a VHNetApi request; onFailure carries the HTTP status code, or -1 when
 * no response arrived.
 */
package com.pelvador.httpclient.core;

/**
 * 网络请求回调，在okhttp的工作线程上调用
 */
public interface IVHNetCallback {

    void onFailure(VHNetResponse vhNetResponse, Exception e);

    void response(VHNetResponse vhNetResponse);
}
