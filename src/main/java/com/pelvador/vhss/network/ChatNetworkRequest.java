/*
 * Builds and posts the chat, online-user, banned-user, keyword and Q&A requests for a room. Each
 * method fills a HashMap of string parameters and passes it through BaseNetwork.getSignParam. It
 * joins that result with an endpoint path in getBaseRequest and posts it with VHNetApi. A
 * CoreNetCallback wraps the caller's CallBack, mostly together with the data class the response is
 * read into. The three paged list calls share one scheme: page starts at 1, a limit of 0 becomes
 * 10, and page and limit are turned into a pos offset. No state is kept between calls.
 */
package com.pelvador.vhss.network;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.QuestionHistoryListData;
import com.pelvador.vhss.data.UserStateListData;
import com.pelvador.vhss.data.VhssUserInfoData;
import com.pelvador.vhss.netutils.CoreNetCallback;

import java.util.HashMap;

/**
 * 聊天中的网络请求
 * 聊天内容->聊天内容列表
 * 聊天内容->发送群聊消息
 * 聊天内容->踢人
 * 聊天内容->禁言
 * 在线用户
 * 禁言用户列表
 * 获取敏感词
 * Q&A->提交问题、历史问题列表
 */
public class ChatNetworkRequest extends BaseNetwork {
    /**
     * 聊天内容->聊天内容列表
     *
     * @param page 必传，从1开始
     */
    public static void chatGetList(String roomId, int page, int limit, CallBack<ChatListData> back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // Only a page of exactly 0 is turned away, and it never reaches the server: the error goes
        // to the callback with code -1, and with a null callback the call just ends without a
        // request.
        if (page == 0) {
            if (back != null) back.onError(-1, "页码从1开始");
            return;
        }
        // The default has to be applied before pos is worked out, since pos uses limit: page 3
        // with limit 0 becomes limit 10 and pos (3 - 1) * 10 = 20.
        if (limit == 0) limit = 10;
        map.put("limit", String.valueOf(limit));
        map.put("pos", String.valueOf((page - 1) * limit));
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat/get-list"), new CoreNetCallback(back, ChatListData.class));
    }

    /**
     * 聊天内容->发送群聊消息
     *
     * @param body      聊天内容
     */
    public static void sendCustomMessage(String roomId, String channelId, String body, final CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("channel_id", channelId);
        map.put("body", body);
        // The client type is fixed, and the response is read into VhssUserInfoData in the same way
        // as the kick and ban calls.
        map.put("client", "android");//客户端类型
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat/send-custom-message"), new CoreNetCallback(back, VhssUserInfoData.class));
    }



    /**
     * 聊天内容->踢人
     *
     * @param accountId 用户id
     * @param status    状态
     */
    public static void setKicked(String roomId, String channelId, String accountId, String status, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("channel_id", channelId);
        // status is passed through exactly as given; the kick and ban calls send the same four
        // parameters and differ only in endpoint path.
        map.put("status", status);
        map.put("receive_account_id", accountId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat-user/set-kicked"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 聊天内容->禁言
     *
     * @param accountId 用户id
     * @param status    状态 0解除禁言 1禁言
     */
    public static void setBanned(String roomId, String channelId, String accountId, String status, CallBack back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        map.put("channel_id", channelId);
        map.put("status", status);
        map.put("receive_account_id", accountId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat-user/set-banned"), new CoreNetCallback(back, VhssUserInfoData.class));
    }

    /**
     * 在线用户
     *
     * @param page 从1开始
     */
    public static void chatOnlineList(String roomId, int page, int limit, CallBack<UserStateListData> back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        if (page == 0) {
            if (back != null) back.onError(-1, "页码从1开始");
            return;
        }
        if(limit == 0) limit = 10;
        // Same offset rule as chatGetList; putting pos before limit changes nothing, since a
        // HashMap keeps no order.
        map.put("pos", String.valueOf((page - 1 ) * limit));
        map.put("limit", String.valueOf(limit));
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat-user/get-online-list"), new CoreNetCallback(back, UserStateListData.class));
    }

    /**
     * 禁言用户列表
     *
     * @param page 从1开始
     */
    public static void chatSpecialList(String roomId, int page, int limit, CallBack<UserStateListData> back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        if (page == 0) {
            if (back != null) back.onError(-1, "页码从1开始");
            return;
        }
        if(limit == 0) limit = 10;
        map.put("pos", String.valueOf((page - 1 ) * limit));
        map.put("limit", String.valueOf(limit));
        // The banned list is read into the same UserStateListData type as the online list.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/chat-user/get-bounded-list"), new CoreNetCallback(back, UserStateListData.class));
    }


    /**
     * 获取敏感词
     */
    public static void getKeyword(String roomId, CallBack<String> back) {
        HashMap<String, String> map = new HashMap<>();
        map.put("room_id", roomId);
        // Unlike the list calls, this CoreNetCallback gets no data class, and the callback is
        // typed to String.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map), "interacts/keyword/get-current-user-all-keyword"), new CoreNetCallback(back));

    }


    /**
     * 提交问题
     */
    public static void submitQuestion(String roomId,String content, CallBack<String> callBack) {
        HashMap<String,String>map = new HashMap<>();
        map.put("room_id",roomId);
        map.put("content", content);
        // Only the room and the question text are sent; getQuestionHistory below also sends only
        // the room, so the history is fetched without paging.
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map),"interacts/qa/submit-one-question"), new CoreNetCallback(callBack));
    }

    /**
     * 获取历史问题列表
     * @param roomId 房间id
     * @param callBack 回调
     */
    public static void  getQuestionHistory(String roomId,CallBack<QuestionHistoryListData> callBack){
        HashMap<String,String>map = new HashMap<>();
        map.put("room_id",roomId);
        VHNetApi.getNetApi().doPost(getBaseRequest(BaseNetwork.getSignParam(map),"interacts/qa/get-webinar-history-questions"), new CoreNetCallback(callBack,QuestionHistoryListData.class));
    }


}
