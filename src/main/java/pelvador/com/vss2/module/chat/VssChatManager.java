/*
 * Lazy singleton that fetches paged chat history for the room whose token and id BasePresenter
 * holds. If either value is empty, the callback gets -1 and no request is made. Otherwise the
 * page, size and start time are posted as form fields to chat/lists. VssNetCallback then turns the
 * reply into a list of ResponseChatInfo for the callback.
 */
package pelvador.com.vss2.module.chat;

import android.text.TextUtils;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.httpclient.core.IVHRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.net.VssNetCallback;
import pelvador.com.vss2.utils.rxutils.BasePresenter;

/**
 * 当前房间的聊天历史
 */
public class VssChatManager extends BasePresenter {
    private static VssChatManager instance;

    public static synchronized VssChatManager getInstance() {
        if (instance == null) {
            instance = new VssChatManager();
        }
        return instance;
    }

    /**
     * @param page      页码，从1开始
     * @param limit     每页条数
     * @param startTime 起始时间，空为不限
     */
    @SuppressWarnings("unchecked")
    public void chatLists(String page, String limit, String startTime, CallBack<List<ResponseChatInfo>> callBack) {
        if (TextUtils.isEmpty(vssToken) || TextUtils.isEmpty(roomId)) {
            if (callBack != null)
                callBack.onError(-1, "NO enter room");
            return;
        }
        // The default parameters are built from the token and room id, and the paging fields are
        // added to the same map.
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 5);
        values.put("curr_page", page);
        values.put("page_size", limit);
        // A null startTime is sent as an empty string, which the parameter contract treats as no
        // lower time bound.
        values.put("start_time", startTime == null ? "" : startTime);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("chat/lists")).build();
        // The anonymous ArrayList subclass keeps ArrayList<ResponseChatInfo> in its generic
        // superclass, which plain ArrayList.class cannot carry. The raw Class cast is what the
        // unchecked warning covers.
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<List<ResponseChatInfo>>(callBack, (Class) new ArrayList<ResponseChatInfo>() {
        }.getClass()));
    }
}
