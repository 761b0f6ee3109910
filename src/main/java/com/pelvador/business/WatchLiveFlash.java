/*
 * Plays a live webinar through an MPlayer and ties it to a message server and a chat server, all
 * created in the constructor from a WatchLive.Builder. setWebinarInfo hands the info to both
 * servers and reads the VR and watermark settings. start and the connect and disconnect calls
 * return early while isAvaliable reports false. start checks player state, info and live status,
 * attaches a tracking JSON string, sizes and starts playback, then fetches the watermark on a
 * background thread and applies it through mDelivery. destroy releases the player, removes the
 * video view and disconnects both servers.
 */
package com.pelvador.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.utils.PhoneUtil;
import com.pelvador.player.MPlayer;
import com.pelvador.player.stream.play.impl.VHVideoPlayerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看直播 flash
 */
class WatchLiveFlash extends Live {

    /**
     * Created in the constructor and never reassigned here; stop and release act on it but leave
     * the reference in place.
     */
    private MPlayer mPlayer;
    private MessageServer messageServer;
    private ChatServer chatServer;


    @Override
    public String getDefinition() {
        // Reads the current definition straight from the player's dispatcher; with no player the
        // result is an empty string.
        return mPlayer != null ? mPlayer.mDispatcher.mCurrentDPI : "";
    }

    @Override
    public void setDefinition(String dpi) {
        if (mPlayer != null) {
            mPlayer.setDefinition(dpi);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mPlayer != null) {
            isPlaying = mPlayer.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void setPCSwitchDefinition() {
        if (mPlayer != null) {
            mPlayer.pushMsgInfo();
        }
    }

    @Override
    public void setWebinarInfo(WebinarInfo webinarInfo) {
        super.setWebinarInfo(webinarInfo);
        // webinarInfo and its watermark must be non-null, since their fields are read without
        // checks; VR becomes true only when is_publish_vr equals 1.
        messageServer.setWebinarInfo(webinarInfo);
        chatServer.setWebinarInfo(webinarInfo);
        VR = webinarInfo.is_publish_vr == 1;
        waterMarkUrl = webinarInfo.watermark.imgUrl;
        waterMarkGravity = webinarInfo.watermark.imgPosition;
        waterMarkAlpha = webinarInfo.watermark.imgAlpha;
    }

    public WatchLiveFlash(WatchLive.Builder builder) {

        this.context = builder.context;
        this.videoContainer = builder.videoContainer;
        this.listener = builder.listener;
        this.videoView = builder.videoView;
        this.buffSeconds = builder.buffSeconds;
        this.connectTimeout = builder.connectTimeout;
        this.messageCallback = builder.messageCallback;
        this.chatCallback = builder.chatCallback;

        // The player gets the same listener, buffer seconds and connect timeout as this object, so
        // player events reach the caller's listener directly.
        mPlayer = new MPlayer(context, 1);
        mPlayer.setListener(listener);
        mPlayer.setmBufferSeconds(builder.buffSeconds);
        mPlayer.setmConnectTimeout(builder.connectTimeout);

        messageServer = new MessageServer();
        messageServer.setCallback(messageCallback);
        messageServer.setmPlayLive(mPlayer);

        chatServer = new ChatServer();
        chatServer.setCallback(chatCallback);
    }

    @Override
    public void start() {
        // A second start while already playing does nothing; errors are reported only for missing
        // info (20202) or a status other than 1 (20209), and only when a listener is set.
        if (mPlayer == null || mPlayer.isPlaying())
            return;
        if (!isAvaliable()) {
            if (listener != null) listener.onError(20202, 0, PelvadorSDK.mContext.getString(R.string.error_video_msg_init));
            return;
        }
        if (webinarInfo.status != 1) {
            // The text from getStatusStr is formatted into the message so the caller sees which
            // state blocked playback.
            if (listener != null) listener.onError(20209, 0, String.format(context.getString(R.string.playing_status), webinarInfo.getStatusStr()));
            return;
        }

        // 埋点数据
        mPlayer.setLogParam(getDataCollectionStr());
        // 播放
        if (videoContainer != null) {
            // The container's current width and height feed initWH; with no container this sizing
            // step is skipped.
            initWH(videoContainer.getWidth(), videoContainer.getHeight());
        }

        mPlayer.setVideoPlayer(videoView);
        // The refresh and default URLs come from the Live base; the watermark request begins only
        // after playback is requested and completes later on its own thread.
        mPlayer.startPlay(setRefreshURL(), setDefaultURL());
        setWaterMark();
    }

    @Override
    public void stop() {
        if (mPlayer != null)
            mPlayer.stop();
    }

    @Override
    public void destroy() {

        // Release comes first, then the view is removed, then both servers disconnect; unlike the
        // connect methods, this skips the isAvaliable check.
        if (mPlayer != null) {
            mPlayer.release();
        }
        destroyPlayView();
        messageServer.disconnect();
        chatServer.disconnect();
    }

    @Override
    public void startPlay(String url) {
        if (mPlayer != null) {
            mPlayer.startPlay(url);
        }
    }

    @Override
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    private String getDataCollectionStr() {
        // Returns an empty string when there is no info or no data_report; a JSONException also
        // leaves the result empty, because jsonStr is assigned only after toString succeeds.
        if (webinarInfo == null || webinarInfo.data_report == null) {
            return "";
        }
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("s", webinarInfo.session_id);
            jsonObject.put("topic", webinarInfo.data_report.topic);
            jsonObject.put("bu", PelvadorSDK.BU);
            jsonObject.put("vfid", webinarInfo.data_report.vfid);
            jsonObject.put("vid", webinarInfo.data_report.vid);
            jsonObject.put("vtype", webinarInfo.data_report.vtype);
            jsonObject.put("aid", webinarInfo.webinar_id);
            jsonObject.put("uid", webinarInfo.join_id);
            jsonObject.put("guid", webinarInfo.data_report.guid);
            jsonObject.put("pf", 5);
            jsonObject.put("app_id", PelvadorSDK.APP_KEY);
            jsonObject.put("host", webinarInfo.data_report.host);
            // The ndi key is added only when a context exists, so the object can lack it.
            if (context != null) {
                jsonObject.put("ndi", PhoneUtil.getIMEI(context));
            }
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private void destroyPlayView() {
        // Removal needs both the view and the container; the cast assumes videoView is a View.
        if (videoView == null || videoContainer == null) {
            return;
        }
        videoContainer.removeView((View) videoView);
    }

    /*****************************ChatRoom Part************************************/
    @Override
    public void connectChatServer() {
        if (chatServer == null) return;
        // Until webinar info is available, each connect and disconnect call here returns without
        // doing anything and without reporting an error.
        if (!isAvaliable()) return;
        chatServer.connect();
    }

    @Override
    public void disconnectChatServer() {
        if (chatServer == null) return;
        if (!isAvaliable()) return;
        chatServer.disconnect();
    }

    @Override
    public void connectMsgServer() {
        if (messageServer == null) return;
        if (!isAvaliable()) return;
        messageServer.connect();
    }

    @Override
    public void disconnectMsgServer() {
        if (messageServer == null) return;
        if (!isAvaliable()) return;
        messageServer.disconnect();
    }

    @Override
    public void sendChat(String content, RequestCallback cb) {
        chatServer.sendChat(content, cb);
    }

    @Override
    public void sendCustom(JSONObject msg, RequestCallback cb) {
        chatServer.sendCustom(msg, cb);
    }

    @Override
    public void sendQuestion(String question, RequestCallback cb) {
        // Unlike onRaiseHand, a logged-out question returns without calling cb, so the caller gets
        // no response.
        if (!PelvadorSDK.isLogin()) return;
        chatServer.sendQuestion(PelvadorSDK.user.user_id, question, cb);
    }

    @Override
    public void onRaiseHand(String webinarId, int status, RequestCallback cb) {
        // Login is checked first (20004), then a non-empty join_id from the webinar info is
        // required (20003); only then does the repository receive the request with the caller's
        // callback.
        if (!PelvadorSDK.isLogin()) {
            cb.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo != null && !TextUtils.isEmpty(webinarInfo.join_id)) {
            WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance()).onHand(webinarInfo.join_id, webinarId, status, cb);
        } else {
            cb.onError(20003, ErrorCode.ERROR_PARAM_STR);
        }
    }

    @Override
    public void replyInvitation(String webinarId, int status, RequestCallback cb) {
        // Same checks and error codes as onRaiseHand, applied before the invitation reply is sent.
        if (!PelvadorSDK.isLogin()) {
            cb.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo != null && !TextUtils.isEmpty(webinarInfo.join_id)) {
            WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance()).replyInvitation(webinarInfo.join_id, webinarId, status, cb);
        } else {
            cb.onError(20003, ErrorCode.ERROR_PARAM_STR);
        }
    }

    @Override
    public void acquireChatRecord(boolean fromStart, ChatServer.ChatRecordCallback callback) {
        chatServer.acquireChatRecord(fromStart, callback);
    }

    @Override
    public void acquireChatRecord(int currentPage, ChatServer.ChatRecordCallback callback) {
        // currentPage is not used: this requests the record from the start, the same as the
        // boolean overload called with true.
        chatServer.acquireChatRecord(true, callback);
    }

    @Override
    public String getOriginalUrl() {
        // webinarInfo must be set before this call; a URL comes back only when cast_screen is 1
        // and a player exists, otherwise null.
        if (webinarInfo.getCast_screen() == 1) {
            if (mPlayer != null) {
                return mPlayer.getOriginalUrl();
            }
        }
        return null;
    }

    private void setWaterMark() {
        // Each call starts a new thread that downloads the watermark with 5-second connect and
        // read timeouts; a malformed URL or I/O failure is caught and printed, leaving the view
        // without a watermark.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(waterMarkUrl);
                    HttpURLConnection con = null;
                    if ("https".equalsIgnoreCase(url.getProtocol())) {
                        con = (HttpsURLConnection) url.openConnection();
                    } else {
                        con = (HttpURLConnection) url.openConnection();
                    }
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    Bitmap bitmap = BitmapFactory.decodeStream(con.getInputStream());

                    final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The drawable is handed to mDelivery so the view is changed there rather than
                    // on the download thread.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // A watermark is set only if the view has none yet, so a later start
                            // keeps the first image.
                            if (videoView != null && ((VHVideoPlayerView) videoView).getWaterMark() == null) {
                                ((VHVideoPlayerView) videoView).setWaterMark(drawable);

                                // Positions 1 to 4 map to left, right, bottom right and bottom
                                // left; any other value leaves the view's gravity unchanged.
                                switch (waterMarkGravity) {
                                    case 1:
                                        ((VHVideoPlayerView) videoView).setWaterMarkGravity(Gravity.LEFT);
                                        break;
                                    case 2:
                                        ((VHVideoPlayerView) videoView).setWaterMarkGravity(Gravity.RIGHT);
                                        break;
                                    case 3:
                                        ((VHVideoPlayerView) videoView).setWaterMarkGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        break;
                                    case 4:
                                        ((VHVideoPlayerView) videoView).setWaterMarkGravity(Gravity.LEFT | Gravity.BOTTOM);
                                        break;
                                }

                            }
                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
