/*
 * Shared base for vss request presenters: it builds endpoint URLs from the configured host and
 * area, and seeds request maps with the token and room id.
 */
package pelvador.com.vss2.utils.rxutils;

import java.util.HashMap;

import pelvador.com.vss2.api.VssApiConstant;
import pelvador.com.vss2.data.ResponseRoomInfo;

/**
 * vss 请求的公共部分。进房后的 token、房间号和房间信息是静态的，所有 presenter 共用一个房间。
 */
public abstract class BasePresenter {
    protected static String vssToken;
    protected static String roomId;
    protected static ResponseRoomInfo roomInfo;

    public String createVssUrl(String path) {
        return VssApiConstant.API_HOST + VssApiConstant.API_AREA + path;
    }

    /**
     * vss_token 与 room_id，size 为调用方预计的参数个数
     */
    public HashMap<String, String> getDefaultParam(String token, String roomId, int size) {
        // size only sets the initial capacity; the map still grows if callers add more.
        HashMap<String, String> params = new HashMap<>(size);
        params.put("vss_token", token);
        params.put("room_id", roomId);
        return params;
    }
}
