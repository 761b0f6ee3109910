/*
 * Declares the webinar calls shared by the remote source and WebinarInfoRepository: broadcast and
 * watch webinar info, stopping a broadcast, lottery and sign-in submissions, chat, comment and
 * answer history, publish URL and token, hand raising, interactive info and invitation replies.
 * Each reports its result through one of four callback types.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.ChatServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;

/**
 * 活动数据接口（旧版 v2 接口）
 */
public interface WebinarInfoDataSource {

    /**
     * Success delivers both the raw response text and the parsed WebinarInfo, so callers can keep
     * or re-parse the JSON.
     */
    interface LoadWebinarInfoCallback {
        void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo);

        void onError(int errorCode, String errorMsg);
    }

    void getBroadcastWebinarInfo(String id, String access_token, String user_id, LoadWebinarInfoCallback callback);

    void getWatchWebinarInfo(String id, String name, String email, String pass, String pelvadorId, String record_id, LoadWebinarInfoCallback callback);

    void stopBroadcast(String id, String access_token, RequestCallback callback);

    void submitLotteryInfo(String join_id, String lottery_id, String name, String phone, RequestCallback callback);

    void getChatHistory(String join_id, String id, boolean all, ChatServer.ChatRecordCallback callback);

    void getCommentHistory(String join_id, String webinar_id, String limit, String pos, ChatServer.ChatRecordCallback callback);

    void performSignIn(String id, String user_id, String nickName, String sign_id, RequestCallback callback);

    void getPublishURL(String url, LoadWebinarInfoCallback callback);

    void getPublishToken(String url, LoadWebinarInfoCallback callback);

    void getAnswerList(String user_id, String id, ChatServer.ChatRecordCallback callback);

    void onHand(String user_id, String webinar_id, int status, RequestCallback callback);

    void getInteractiveInfo(String id, String name, String email, String pass, String userId, InteractiveDataSource.InteractiveCallback callback);

    void replyInvitation(String user_id, String webinar_id, int status, RequestCallback callback);
}
