/*
 * Pairs an HTTP status code with the body text. VHNetApi builds one per request, with a null
 * result when no body was read.
 */
package com.pelvador.httpclient.core;

/**
 * HTTP状态码和响应体；请求未得到响应时状态码为-1
 */
public class VHNetResponse {
    private int responseCode;
    private String result;

    public VHNetResponse(int responseCode, String result) {
        this.responseCode = responseCode;
        this.result = result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResult() {
        return result;
    }
}
