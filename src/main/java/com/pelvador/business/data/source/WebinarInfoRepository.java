/*
 * Implements WebinarInfoDataSource by handing every call to one remote WebinarInfoDataSource, with
 * the same arguments in the same order and the same callback. It adds no caching, retry or
 * threading. Results therefore arrive on whatever thread the remote implementation uses, and
 * callers can use this class or the remote source interchangeably.
 */
package com.pelvador.business.data.source;

import com.pelvador.business.ChatServer;
import com.pelvador.business.data.RequestCallback;

/**
 * 活动数据仓库：转交给远程数据源
 */
public class WebinarInfoRepository implements WebinarInfoDataSource {
    /**
     * Process-wide instance, created on the first getInstance call and kept for the life of the
     * class.
     */
    private static WebinarInfoRepository INSTANCE;
    /**
     * Fixed at construction. Every method delegates to it, so it must be non-null or each call
     * throws NullPointerException.
     */
    private final WebinarInfoDataSource remote;

    private WebinarInfoRepository(WebinarInfoDataSource remote) {
        this.remote = remote;
    }

    /**
     * The first call decides the remote source. Later calls return that same instance and ignore
     * their argument, so passing a different source after startup has no effect.
     */
    public static WebinarInfoRepository getInstance(WebinarInfoDataSource remote) {
        if (INSTANCE == null) {
            INSTANCE = new WebinarInfoRepository(remote);
        }
        return INSTANCE;
    }

    @Override
    public void getBroadcastWebinarInfo(String id, String access_token, String user_id, LoadWebinarInfoCallback callback) {
        remote.getBroadcastWebinarInfo(id, access_token, user_id, callback);
    }

    @Override
    public void getWatchWebinarInfo(String id, String name, String email, String pass, String pelvadorId, String record_id, LoadWebinarInfoCallback callback) {
        remote.getWatchWebinarInfo(id, name, email, pass, pelvadorId, record_id, callback);
    }

    @Override
    public void stopBroadcast(String id, String access_token, RequestCallback callback) {
        remote.stopBroadcast(id, access_token, callback);
    }

    @Override
    public void submitLotteryInfo(String join_id, String lottery_id, String name, String phone, RequestCallback callback) {
        remote.submitLotteryInfo(join_id, lottery_id, name, phone, callback);
    }

    @Override
    public void getChatHistory(String join_id, String id, boolean all, ChatServer.ChatRecordCallback callback) {
        remote.getChatHistory(join_id, id, all, callback);
    }

    /**
     * limit and pos are passed on as strings without parsing or range checks; the remote source
     * decides their meaning.
     */
    @Override
    public void getCommentHistory(String join_id, String webinar_id, String limit, String pos, ChatServer.ChatRecordCallback callback) {
        remote.getCommentHistory(join_id, webinar_id, limit, pos, callback);
    }

    @Override
    public void performSignIn(String id, String user_id, String nickName, String sign_id, RequestCallback callback) {
        remote.performSignIn(id, user_id, nickName, sign_id, callback);
    }

    @Override
    public void getPublishURL(String url, LoadWebinarInfoCallback callback) {
        remote.getPublishURL(url, callback);
    }

    @Override
    public void getPublishToken(String url, LoadWebinarInfoCallback callback) {
        remote.getPublishToken(url, callback);
    }

    @Override
    public void getAnswerList(String user_id, String id, ChatServer.ChatRecordCallback callback) {
        remote.getAnswerList(user_id, id, callback);
    }

    /**
     * status is forwarded as given; no value range is checked here.
     */
    @Override
    public void onHand(String user_id, String webinar_id, int status, RequestCallback callback) {
        remote.onHand(user_id, webinar_id, status, callback);
    }

    /**
     * This call reports through InteractiveDataSource.InteractiveCallback rather than
     * LoadWebinarInfoCallback.
     */
    @Override
    public void getInteractiveInfo(String id, String name, String email, String pass, String userId, InteractiveDataSource.InteractiveCallback callback) {
        remote.getInteractiveInfo(id, name, email, pass, userId, callback);
    }

    @Override
    public void replyInvitation(String user_id, String webinar_id, int status, RequestCallback callback) {
        remote.replyInvitation(user_id, webinar_id, status, callback);
    }
}
