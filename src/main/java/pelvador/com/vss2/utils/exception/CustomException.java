/*
 * Single static mapper used by VssNetCallback.onFailure; the order of checks matters, since any
 * positive status code wins over the exception type.
 */
package pelvador.com.vss2.utils.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求失败转为 ApiException：有 HTTP 状态码时用状态码，连接失败、超时为 -1 并给出网络错误信息
 */
public class CustomException {

    public static ApiException handleException(int httpCode, Exception e) {
        if (httpCode > 0) {
            return new ApiException(httpCode, "HTTP " + httpCode);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(-1, "网络连接失败");
        }
        // Any other failure keeps the exception's own message, which can itself be null.
        return new ApiException(-1, e == null ? "未知错误" : e.getMessage());
    }
}
