/*
 * Turns a raw HTTP callback into calls on CallBack. Transport failures go to onError, and so does
 * any JSON body whose code is not 200. A successful body goes to onSuccess, either as the raw
 * string or as objects built from its data field. The clazz chosen at construction decides which.
 * parseData builds one object through a public (JSONObject) constructor. When clazz is an
 * anonymous subclass of a parameterized type, it builds a list of the type argument instead.
 */
package com.pelvador.vhss.netutils;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.vhss.CallBack;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 vhss 的 {"code":200,"msg":"","data":...} 应答。code 不是 200 时把 code 和 msg 交给 onError。
 * 不传数据类时 onSuccess 得到整个应答字符串；传数据类时用它的 (JSONObject) 构造方法构建 data，
 * 传 new ArrayList&lt;X&gt;(){}.getClass() 时 data 为数组，逐项构建 X。
 */
public class CoreNetCallback implements IVHNetCallback {
    private CallBack callBack;
    private Class clazz;

    public CoreNetCallback(CallBack callBack) {
        this(callBack, null);
    }

    public CoreNetCallback(CallBack callBack, Class clazz) {
        this.callBack = callBack;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(VHNetResponse vhNetResponse, Exception e) {
        if (callBack != null) {
            // With no response the reported code is -1, and with no exception the message is a
            // fixed text.
            callBack.onError(vhNetResponse == null ? -1 : vhNetResponse.getResponseCode(), e == null ? "error network" : e.getMessage());
        }
    }

    @Override
    public void response(VHNetResponse vhNetResponse) {
        if (callBack == null) return;
        String result = vhNetResponse.getResult();
        Object data;
        try {
            JSONObject json = new JSONObject(result);
            // A body with no code field reads as 0, so it is reported through onError with code 0.
            int code = json.optInt("code");
            if (code != 200) {
                callBack.onError(code, json.optString("msg"));
                return;
            }
            data = clazz == null ? result : parseData(json.opt("data"));
        } catch (Exception e) {
            callBack.onError(-1, "data error: " + e.getMessage());
            return;
        }
        callBack.onSuccess(data);
    }

    private Object parseData(Object data) throws Exception {
        if (data == null || data == JSONObject.NULL) return null;
        // For new ArrayList<Item>(){}.getClass() the type argument is Item, so a data array of two
        // objects yields a list of two Item instances.
        if (clazz.isAnonymousClass() && clazz.getGenericSuperclass() instanceof ParameterizedType) {
            Class item = (Class) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) data;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(item.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
            }
            return list;
        }
        return clazz.getConstructor(JSONObject.class).newInstance((JSONObject) data);
    }
}
