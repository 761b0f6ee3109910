/*
 * Turns a finished or failed HTTP call into CallBack calls. response parses the body into a
 * ResponseJe and hands over either its data or its code and message. onFailure maps the transport
 * failure through CustomException into a code and a message. Both paths return at once when no
 * callback was given.
 */
package pelvador.com.vss2.net;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.VHNetResponse;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseJe;
import pelvador.com.vss2.utils.exception.ApiException;
import pelvador.com.vss2.utils.exception.CustomException;

/**
 * 解析 vss 的 {"code":200,"msg":"","data":...} 应答。不传数据类时 onSuccess 得到 data 的原文。
 * callBack 可以为 null。
 */
public class VssNetCallback<T> implements IVHNetCallback {
    private CallBack<T> callBack;
    private Class<T> clazz;

    public VssNetCallback(CallBack<T> callBack) {
        this(callBack, null);
    }

    public VssNetCallback(CallBack<T> callBack, Class<T> clazz) {
        this.callBack = callBack;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(VHNetResponse vhNetResponse, Exception e) {
        if (callBack == null) return;
        // A missing response passes -1, so CustomException ignores the status and classifies the
        // exception instead.
        ApiException exception = CustomException.handleException(vhNetResponse == null ? -1 : vhNetResponse.getResponseCode(), e);
        callBack.onError(exception.getCode(), exception.getMessage());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void response(VHNetResponse vhNetResponse) {
        if (callBack == null) return;
        ResponseJe<T> responseJe = new ResponseJe<>(vhNetResponse.getResult(), clazz == null ? (Class<T>) String.class : clazz);
        // Only a body code of 200 counts as success; any other code goes to onError with the
        // body's msg.
        if (responseJe.getCode() == 200) {
            callBack.onSuccess(responseJe.getData());
        } else {
            callBack.onError(responseJe.getCode(), responseJe.getMsg());
        }
    }
}
