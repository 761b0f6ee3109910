/*
 * Typed result hook for vss requests: data on success, an error code and message on failure.
 */
package pelvador.com.vss2;

/**
 * vss 接口回调
 */
public interface CallBack<T> {

    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
