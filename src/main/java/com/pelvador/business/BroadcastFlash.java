/*
 * Publishes a live stream through LivePusher and, outside stream-only mode, runs a chat server and
 * a message server that share the webinar info. start asks the dispatch host for publish
 * parameters, parses the reply into a DispatchParam, then publish builds the stream URL from it,
 * or from the webinar's own media server, attaches a JSON log parameter and starts the pusher.
 * setWebinarInfo must run before start, since both the dispatch request and publish read
 * webinarInfo. destroy releases the pusher and disconnects both servers.
 */
package com.pelvador.business;

import android.text.TextUtils;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.utils.LogManager;
import com.pelvador.business.utils.PhoneUtil;
import com.pelvador.player.Constants;
import com.pelvador.push.LivePusher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BroadcastFlash extends Push {
    private static final String TAG = "BroadcastFlash";
    /**
     * currentTimes is set while reconnectTimes still holds 1, before the constructor can raise
     * reconnectTimes, so it starts at 1 either way.
     */
    private int reconnectTimes = 1, currentTimes = reconnectTimes;
    private LivePusher mPelvadorPushLive;
    /**
     * Assigned only when a dispatch reply has code 200. A later failed or non-200 reply leaves the
     * earlier value in place, and publish then reuses it.
     */
    private DispatchParam dispatchParam;
    private ChatServer chatServer;
    private MessageServer messageServer;


    public BroadcastFlash(Builder builder) {
        // The pusher is created in both modes, so the raw AAC/H264 push methods work even in
        // stream-only mode.
        mPelvadorPushLive = new LivePusher(builder.videoCapture, builder.audioCapture,builder.config);
        streamOnly = builder.streamOnly;
        // In stream-only mode chat and message servers stay null, which is what the null checks
        // below rely on; listener still gets the errors.
        listener = builder.listener;
        if (!streamOnly) {
            videoCapture = builder.videoCapture;
            mAudioCapture = builder.audioCapture;
            mPelvadorPushLive.openNoiseCancelling(builder.denoise);
            // Only a positive config value replaces the default of 1; zero or a negative value
            // keeps 1.
            if (builder.config.pushReconnectTimes>0)
                reconnectTimes = builder.config.pushReconnectTimes;
            mPelvadorPushLive.setListener(listener);
            chatServer = new ChatServer();
            chatServer.setCallback(builder.chatCallback);
            messageServer = new MessageServer();
            messageServer.setCallback(builder.messageCallback);
        }
    }

    @Override
    public void setWebinarInfo(WebinarInfo webinarInfo) {
        this.webinarInfo = webinarInfo;
        // Null only in stream-only mode; the webinar info is still stored for publish.
        if (chatServer != null) {
            chatServer.setWebinarInfo(webinarInfo);
        }
        if (messageServer != null) {
            messageServer.setWebinarInfo(webinarInfo);
        }
    }


    @Override
    public void destroy() {
        // released in any state, so a pusher stopped earlier or never started is freed too
        mPelvadorPushLive.release();
        if (chatServer != null)
            chatServer.disconnect();
        if (messageServer != null)
            messageServer.disconnect();
    }


    @Override
    public void start() {
        // A second start while already publishing is reported through the listener instead of
        // opening another stream.
        if (mPelvadorPushLive.getState() == Constants.State.START) {
            listener.onError(20101, 0, PelvadorSDK.mContext.getString(R.string.living));
        } else {
            refreshPublishURL();
        }
    }

    @Override
    public void stop() {
        // Any state other than START is a no-op, so stop can be called repeatedly.
        if (mPelvadorPushLive.getState() == Constants.State.START)
            mPelvadorPushLive.stop();
    }


    @Override
    public void sendChat(String msg, RequestCallback callback) {
        if (chatServer != null) {
            chatServer.sendChat(msg, callback);
        }
    }

    @Override
    public void sendCustom(JSONObject msg, RequestCallback callback) {
        if (chatServer != null) {
            chatServer.sendCustom(msg, callback);
        }
    }
    @Override
    public void connectChatServer(){
        // Both servers are created together, so a null chatServer also means a null messageServer.
        // Connecting additionally requires isAvaliable() to be true.
        if (chatServer==null)return;
        if (!isAvaliable()){return ;}
        chatServer.connect();
        messageServer.connect();
    }
    @Override
    public void disconnectChatServer(){
        if (chatServer==null)return;
        if (!isAvaliable()){return ;}
        chatServer.disconnect();
        messageServer.disconnect();
    }
    @Override
    public void acquireChatRecord(boolean loadAll, ChatServer.ChatRecordCallback chatRecordCallback){
        // In stream-only mode the caller still gets a callback, failure 20001, instead of silence.
        if (chatServer==null){
            if (chatRecordCallback!=null) chatRecordCallback.onFailed(20001, ErrorCode.ERROR_MSG_INIT);
            return;
        }
        chatServer.acquireChatRecord(loadAll,chatRecordCallback);
    }
    @Override
    public int PushAACDataTs(byte[] buff, int len, int offset, long timestamp){
        if (mPelvadorPushLive!=null)
           return mPelvadorPushLive.pushAACDataTs(buff,len,offset,timestamp);
        return  -1;
    }

    @Override
    public int PushH264DataTs(byte[] buff, int len, int offset, long timestamp){
        if (mPelvadorPushLive!=null)
            return mPelvadorPushLive.pushH264DataTs(buff,len,offset,timestamp);
        return  -1;
    }

    @Override
    public int setVolumeAmplificateSize(float amplificateSize){
        if (mPelvadorPushLive!=null)
            return mPelvadorPushLive.setVolumeAmplificateSize(amplificateSize);
        return  -1;
    }


    private void refreshPublishURL() {
        // With no dispatch host it publishes at once, using any earlier dispatchParam or else the
        // media_srv fallback.
        if (TextUtils.isEmpty(webinarInfo.dispatch_host)) {
            publish();
            return;
        }
        // This mutates the shared webinarInfo, so the trailing slash persists. For example, host
        // "h" becomes "h/", and the request path becomes "h/api/dispatch_publish?...".
        if (!webinarInfo.dispatch_host.endsWith("/")) {
            webinarInfo.dispatch_host += "/";
        }
        // The webinar id is sent both as webinar_id and as the stream name.
        String publishUrl = webinarInfo.dispatch_host + "api/dispatch_publish?webinar_id=" + webinarInfo.webinar_id
                + "&stream_name=" + webinarInfo.webinar_id
                + "&webinar_type=1&accesstoken=pelvador&client_type=3&appkey=" + PelvadorSDK.APP_KEY
                + "&bu=0";
        LogManager.innerLog(TAG, publishUrl);
        WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance())
                .getPublishURL(publishUrl, new WebinarInfoDataSource.LoadWebinarInfoCallback() {
                    @Override
                    public void onWebinarInfoLoaded(String response, WebinarInfo info) {
                        // The reply can arrive after the pusher has already started, for example
                        // after a repeated start. Returning here keeps it from publishing twice.
                        if (mPelvadorPushLive.getState() == Constants.State.START) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            int code = jsonObject.optInt("code");
                            // Any other code, and any JSONException, still falls through to
                            // publish() below with the previous dispatchParam.
                            if (code == 200) {
                                dispatchParam = new DispatchParam();
                                JSONObject object = jsonObject.optJSONObject("data");
                                JSONArray publish_domainname = object.optJSONArray("publish_domainname");
                                // If the list is missing or empty, urls stays null, which sends
                                // publish to the media_srv fallback.
                                if (publish_domainname != null && publish_domainname.length() > 0) {
                                    List<String> list = new ArrayList<>();
                                    for (int i = 0; i < publish_domainname.length(); i++) {
                                        list.add(publish_domainname.optString(i));
                                    }
                                    dispatchParam.urls = list;
                                }
                                JSONObject args = object.optJSONObject("publish_args");
                                // Without publish_args the four fields keep their "" defaults.
                                if (args != null) {
                                    dispatchParam.accesstoken = args.optString("accesstoken");
                                    dispatchParam.token = args.optString("token");
                                    dispatchParam.mixer = args.optString("mixer");
                                    dispatchParam.vhost = args.optString("vhost");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so a malformed reply still leads
                        // to a publish attempt.
                        publish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        //原接口请求失败，还用原来的地址请求
                        publish();
                    }
                });
    }


    private void publish() {
        // Checked again because publish is also reached from the asynchronous dispatch callback.
        if (mPelvadorPushLive != null && mPelvadorPushLive.getState() == Constants.State.START) {
            return;
        }
        String url;
        // Only the first dispatched domain is used. The stream name at the end joins webinar_id
        // and user_id directly: ids "123" and "45" give "/12345".
        if (dispatchParam != null && dispatchParam.urls != null && dispatchParam.urls.size() > 0) {
            url = dispatchParam.urls.get(0) + "?vhost=" + dispatchParam.vhost + "?token="
                    + dispatchParam.token
                    + "?webinar_id=" + webinarInfo.webinar_id + "?ismix=0"
                    + "?mixserver=" + dispatchParam.mixer + "?accesstoken=" + dispatchParam.accesstoken
                    + "/" + webinarInfo.webinar_id + webinarInfo.user_id;

        } else {
            // Fallback built only from the webinar's own fields, as media_srv + "?token=" +
            // streamtoken + "/" + webinar_id.
            url = webinarInfo.media_srv + "?token=" + webinarInfo.streamtoken + "/" + webinarInfo.webinar_id;
        }
        // the publish url carries stream tokens, so only the webinar id is logged
        LogManager.innerLog(TAG, "publish webinar_id=" + webinarInfo.webinar_id);
        // Must be set before start(url) so the pusher has the report data when the stream begins.
        mPelvadorPushLive.setLogParam(getDataCollectionStr());
        mPelvadorPushLive.start(url);
    }

    /**
     * Returns "" when webinarInfo or data_report is null, or when put throws. JSONObject.put with
     * a null value removes the key, so null fields are simply left out. pf and bu are fixed
     * values.
     */
    private String getDataCollectionStr() {
        String dataCollection = "";
        if (webinarInfo != null && webinarInfo.data_report != null) {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("topic", webinarInfo.data_report.topic);
                dataObj.put("sessionId", webinarInfo.session_id);
                dataObj.put("bu", "0");
                dataObj.put("guid", webinarInfo.data_report.guid);
                dataObj.put("pf", 5);
                dataObj.put("uid", webinarInfo.join_id);
                dataObj.put("vfid", webinarInfo.data_report.vfid);
                dataObj.put("vid", webinarInfo.data_report.vid);
                dataObj.put("vtype", webinarInfo.data_report.vtype);
                dataObj.put("aid", webinarInfo.webinar_id);
                dataObj.put("app_id", PelvadorSDK.APP_KEY);
                dataObj.put("host", webinarInfo.data_report.host);
                // videoCapture is assigned here only outside stream-only mode, so stream-only
                // reports carry no ndi entry.
                if (videoCapture != null) {
                    dataObj.put("ndi", PhoneUtil.getIMEI(videoCapture.getContext()));
                }
                dataCollection = dataObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogManager.d(TAG, "dataCollection:" + dataCollection);
        return dataCollection;
    }

    /**
     * The strings default to "" so that missing publish_args concatenate as empty text rather than
     * "null"; urls has no default, and null means no dispatch domain.
     */
    private class DispatchParam {
        List<String> urls;
        String token = "";
        String mixer = "";
        String accesstoken = "";
        String vhost = "";
    }

}
