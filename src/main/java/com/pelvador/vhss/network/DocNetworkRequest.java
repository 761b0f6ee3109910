/*
 * Posts two document requests: a paged document list for a webinar and room, and a permission
 * grant for one user in a room. Both build a string parameter map and post it through
 * getSignParam, getBaseRequest and VHNetApi, with a CoreNetCallback around the caller's callback.
 */
package com.pelvador.vhss.network;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;

/**
 * 文档两个接口：
 * 文档列表
 * 画笔与文档权限
 */
public class DocNetworkRequest extends BaseNetwork {
    /**
     * 文档列表
     *
     * @param page 从1开始
     */
    public static void getDocList(String webinarId, String roomId, int page, int limit, String keyword, CallBack<DocListInfoData> back) {
        // The page check runs before the map is built, so page 0 reports -1 to a non-null callback
        // and sends nothing.
        if (page == 0) {
            if (back != null) back.onError(-1, "页码从1开始");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("webinar_id", webinarId);
        map.put("room_id", roomId);
        // For example, page 2 with limit 0 gives limit 10 and pos (2 - 1) * 10 = 10.
        if(limit == 0) limit = 10;
        map.put("limit", String.valueOf(limit));
        map.put("pos", String.valueOf((page - 1) * limit));
        map.put("type", "2");
        // keyword is left out when it is null or empty, so no empty filter is sent.
        if (!TextUtils.isEmpty(keyword)) map.put("keyword", keyword);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/document/get-webinar-document-list"), new CoreNetCallback(back, DocListInfoData.class));

    }

    /**
     * 画笔与文档权限
     * @param accountId 用户id
     */
    public static void setDocPermission(String roomId, String accountId, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("receive_account_id", accountId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/room/set-doc-permission"), new CoreNetCallback(back));
    }
}
