/*
 * Decodes a vss reply once, in the constructor, and exposes code, msg and typed data read-only;
 * construction never throws.
 */
package pelvador.com.vss2.data;

import org.json.JSONObject;

import pelvador.com.vss2.utils.VHJSON;

/**
 * vss 应答 {"code":..,"msg":..,"data":..}；clazz 为 String 时 data 取原文。无法解析的应答 code 为 -1。
 */
public class ResponseJe<T> {
    private int code = -1;
    private String msg = "data error";
    private T data;

    @SuppressWarnings("unchecked")
    public ResponseJe(String json, Class<T> clazz) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing or non-numeric code also yields -1, the same value as a failed parse.
            code = object.optInt("code", -1);
            // optString gives an empty string when msg is absent, which replaces the "data error"
            // default.
            msg = object.optString("msg");
            Object value = object.opt("data");
            if (value != null && value != JSONObject.NULL) {
                data = clazz == String.class ? (T) value.toString() : VHJSON.parseObject(value.toString(), clazz);
            }
        } catch (Exception e) {
            // Only code is reset here; msg keeps whatever was read before a failing data parse.
            code = -1;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
