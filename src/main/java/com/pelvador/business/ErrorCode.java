/*
 * Error message strings passed to callbacks together with a numeric code, such as 20001 in
 * ChatServer.
 */
package com.pelvador.business;

/**
 * 错误信息
 */
public class ErrorCode {
    public static final String ERROR_MSG_INIT = "context is null, init SDK first";
    public static final String ERROR_PARAM_STR = "parameter error";
    public static final String ERROR_MSG_ISLOGIN = "login first";
}
