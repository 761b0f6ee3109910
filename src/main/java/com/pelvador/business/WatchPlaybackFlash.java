/*
 * Plays back a recorded webinar through an MPlayer and, when a document callback is supplied,
 * replays the recorded document and whiteboard messages in step with the video. The builder
 * supplies the context, the render view, the player listener and the document callback.
 * setWebinarInfo stores the qualities, watermark settings and log data that start reads later, and
 * it creates the Document worker. The player is created lazily, and releasePlayer saves the
 * position so that startPlay can resume there. Document loads the message list, groups it, polls
 * the player every half second on its own thread and posts due messages to the main thread, while
 * seekTo rebuilds the visible document state for a new position.
 */
package com.pelvador.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.PlaybackDocumentDataSource;
import com.pelvador.business.data.source.PlaybackDocumentRepository;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.data.source.local.PlaybackDocumentLocalDataSource;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.PlaybackDocumentRemoteDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.business.utils.LogManager;
import com.pelvador.business.utils.PhoneUtil;
import com.pelvador.player.Constants;
import com.pelvador.player.MPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchPlaybackFlash extends Playback {
    // 日志TAG
    private static final String TAG = "WatchPlaybackFlash";
    /**
     * Stays null until start, setDefinition or startPlay creates it, so every player-facing method
     * checks it first and falls back to a neutral value.
     */
    private MPlayer mPlayer;
    /**
     * Only created when a document callback was given, so seekTo and the polling loop do nothing
     * for document-less playback.
     */
    Document document;
    /**
     * A surfaceView takes precedence: vodPlayerView is only kept when no surfaceView was given, so
     * the watermark, which needs vodPlayerView, only appears in that case. mDelivery runs on the
     * main looper and carries document events and the watermark back to the UI thread.
     */
    WatchPlaybackFlash(Builder builder){
        this.context = builder.context;
        if (builder.surfaceView != null) {
            this.surfaceView = builder.surfaceView;
        } else if (builder.vodPlayerView != null) {
            this.vodPlayerView = builder.vodPlayerView;
        }
        this.listener = builder.listener;
        this.docEventCallback = builder.docCallback;
        mDelivery = new Handler(Looper.getMainLooper());
    }
    /**
     * Reads info.watermark without a null check, so the watermark object must be present. Creating
     * Document here starts its asynchronous document list request at once.
     */
    @Override
    public void setWebinarInfo(WebinarInfo info) {
        super.setWebinarInfo(info);
        this.qualities = info.qualities;
        if (docEventCallback != null) {
            document = new Document();
        }
        this.waterMarkUrl = info.watermark.imgUrl;
        this.waterMarkGravity = info.watermark.imgPosition;
        this.waterMarkAlpha = info.watermark.imgAlpha;
    }

    @Override
    public void initWH(int w, int h) {
        // do nothing
    }

    @Override
    public void setScaleType(int type) {
        super.setScaleType(type);
        if (mPlayer != null) {
            mPlayer.setDrawMode(type);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * The chosen dpi is stored before the null check, so when no player exists yet, start() picks
     * it up through setDefinition(mCurrentDpi) on the new player.
     */
    @Override
    public void setDefinition(String dpi) {
        this.mCurrentDpi = dpi;
        if (mPlayer == null) {
            //开始播放视频
            start();
            return;
        }
        mPlayer.setDefinition(mCurrentDpi);
    }

    /**
     * The player is built and configured only on the first call, but each call chooses the stream
     * type, starts playback and launches another watermark download.
     */
    @Override
    public void start() {
        //播放器
        if (mPlayer == null) {
            mPlayer = new MPlayer(context, 2);
            mPlayer.setLogParam(getDataCollectionStr());
            //填入渲染View
            if (surfaceView != null) {
                mPlayer.setDisplay(surfaceView);
            } else {
                mPlayer.setDisplay(vodPlayerView);
            }
            mPlayer.setListener(listener);
            //设置码率
            mPlayer.setDefinition(mCurrentDpi);
            // 设置渲染方式
            mPlayer.setDrawMode(scaleType);
        }
        // A URL containing ".mp4" anywhere, for example a query parameter, is treated as an mp4
        // stream. Any other URL is treated as HLS.
        String url = setRefreshURL();
        if (url.contains(".mp4")) {
            mPlayer.setStreamType("mp4_domainname");
        } else {
            mPlayer.setStreamType("hls_domainname");
        }
        //播放
        mPlayer.startPlay(url, setDefaultURL());
        //设置水印
        setWaterMark();
    }


    @Override
    public void onPause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }


    @Override
    public void destroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Clearing documentPolling ends the Document polling loop.
        documentPolling = false;
    }

    /**
     * Returns whatever speed the player reports, or 0 when no player exists.
     */
    @Override
    public float setSpeed(float speed) {
        if (mPlayer != null) {
           return mPlayer.setSpeed(speed);
        }
       return 0;
    }
    /**
     * releasePlayer always leaves mPlayer null, so a new player is built every time. Unlike
     * start(), this path sets no definition or draw mode on it.
     */
    @Override
    public void startPlay(String resUrl) {
        releasePlayer();
        if (mPlayer == null) {
            mPlayer = new MPlayer(context, 2);
            mPlayer.setLogParam(getDataCollectionStr());
            mPlayer.setListener(listener);
            //填入渲染View
            if (surfaceView != null) {
                mPlayer.setDisplay(surfaceView);
            } else {
                mPlayer.setDisplay(vodPlayerView);
            }
        }
        mPlayer.startPlay(resUrl);
        // A saved point of 0 means either no earlier player or playback at the very start, and in
        // both cases no seek is needed.
        if (mSavePlayerPoint != 0) {
            mPlayer.seekto(mSavePlayerPoint);
        }
    }

    /**
     * Saves the position before releasing so that startPlay can restore it. Exceptions from the
     * player are caught so that releasing never throws to the caller.
     */
    @Override
    public void releasePlayer() {
        try {
            if (mPlayer != null) {
                mSavePlayerPoint = mPlayer.getPosition();

                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }


    /**
     * The document view is moved even when no player exists, so it can follow a seek made before
     * playback starts.
     */
    @Override
    public void seekTo(long seek) {
        if (mPlayer != null) {
            mPlayer.seekto(seek);
        }
        if (document != null) {
            document.seek(seek);
        }
    }

    @Override
    public Constants.State getPlayerState() {
        if (mPlayer != null) {
            return mPlayer.getState();
        }
        return Constants.State.NONE;
    }

    /**
     * Gives a URL only when the webinar allows screen casting (cast_screen == 1) and a player
     * exists, otherwise null.
     */
    @Override
    public String getOriginalUrl() {
        if(this.webinarInfo.getCast_screen() == 1 && mPlayer != null){
            return mPlayer.getOriginalUrl();
        }
        return null;
    }


    /**
     * Holds the recorded document messages in time order and replays them against the player
     * position. currentPosition and seeking are written by both the polling thread and seek() on
     * the caller's thread. seek() stops the loop from dispatching while it rebuilds the state.
     */
    class Document extends Thread {
        //文档列表
        private List<MessageServer.MsgInfo> documentList;
        // 白板列表
        private CopyOnWriteArrayList<MessageServer.MsgInfo> boardList = new CopyOnWriteArrayList<>();
        // 按页面分组的文档消息
        private HashMap<String, ArrayList<MessageServer.MsgInfo>> docMap = new HashMap<>();
        //当前文档处理位置
        private int currentPosition = 0;
        // 是否跳转的标志位
        private boolean seeking = false;

        /**
         * The thread is not started here: the inner start() call in the load callback resolves to
         * Thread.start, and it runs only after a non-empty list arrives. An empty or failed load
         * leaves polling off.
         */
        public Document() {
            if (webinarInfo != null) {
                PlaybackDocumentRepository.getInstance(PlaybackDocumentLocalDataSource.getInstance(), PlaybackDocumentRemoteDataSource.getInstance()).getDocumentList(webinarInfo, new PlaybackDocumentDataSource.LoadDocumentCallback() {
                    @Override
                    public void onLoaded(WebinarInfo webinarInfo, List<MessageServer.MsgInfo> documentInfos) {
                        documentList = documentInfos;
                        // separateData must finish before the thread starts, because both seek()
                        // and dealNewPosition read boardList and docMap.
                        if (documentList != null && documentList.size() > 0) {
                            documentPolling = true;
                            separateData();
                            start();
                        } else {
                            documentPolling = false;
                        }
                    }

                    @Override
                    public void onDataNotAvailable(String errorMsg) {

                    }
                });
            }
        }

        /**
         * Each pass advances by at most one message. For example, three messages that are already
         * due are delivered over about 1.5 seconds. The loop ends once destroy clears
         * documentPolling.
         */
        @Override
        public void run() {
            super.run();
            while (documentPolling) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Waits while paused, stopped or before the player exists, so messages are not
                    // dispatched while the video is not playing.
                    if (mPlayer == null || mPlayer.getState() != Constants.State.START) {
                        continue;
                    }
                    // Past the last message the loop keeps sleeping without dispatching, so a
                    // later seek back can set currentPosition lower and resume delivery.
                    if (currentPosition >= documentList.size() || seeking) {
                        continue;
                    }
                    final MessageServer.MsgInfo msgInfo = documentList.get(currentPosition);
                    // created_at is compared in whole seconds with a strict greater-than. A
                    // message at 10 s fires at 11000 ms (11 > 10) but not at 10999 ms (10 > 10 is
                    // false).
                    long playerPosition = mPlayer.getPosition() / 1000;
                    if (playerPosition > msgInfo.created_at) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                dealNewPosition(msgInfo);
                            }
                        });
                        // The index advances on the polling thread right after the post, so the
                        // next pass looks at the next message while the UI thread handles this
                        // one.
                        currentPosition++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /***
         * seek 拖动过程中处理文档显示
         * @param position 新的播放位置
         */
        public void seek(long position) {
            LogManager.innerLog(TAG, "seek-->position:" + position);
            if (documentList == null || documentList.size() <= 0) {
                return;
            }
            if (boardList == null || docMap == null) {
                return;
            }
            if (!documentPolling) {
                return;
            }
            // While seeking is true the polling loop skips dispatching.
            seeking = true;
            // 当前应该显示在页面的page元素内容
            String pageKey = "";
            // 白板消息数量
            int boardCount = 0;
            // 最后一条文档消息的位置
            int lastPos = 0;
            // 最后一次清空白板时的白板消息数量
            int boardClearCount = 0;
            // 1. 处理白板状态和白板列表内容
            for (int i = 0; i < documentList.size(); i++) {
                // When the loop breaks, currentPosition is left at the first message later than
                // the target, and polling resumes from there. When no message is later, it stays
                // at the last index.
                currentPosition = i;
                final MessageServer.MsgInfo msgInfo = documentList.get(i);
                // The position is in milliseconds and created_at is in seconds. For example,
                // seeking to 65000 ms keeps every message with created_at up to 65.
                if (msgInfo.created_at > (position) / 1000) {
                    break;
                }
                switch (msgInfo.event) {
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // 白板
                        boardCount += 1;
                        continue;
                    case 23:
                        // 清空白板
                        boardCount += 1;
                        // Recording the count at each clear lets the check further down tell
                        // whether any board message comes after the last clear. For example,
                        // events 19, 19, 23, 20 give a count of 4 and a clear count of 3, so one
                        // board message is still visible.
                        boardClearCount = boardCount;
                        continue;
                    case 6:
                    case 26:
                        // 切换page
                        pageKey = msgInfo.doc + "/" + msgInfo.page;
                        break;
                    case 24:
                    case 25:
                    case 32:
                        break;
                    default:
                        continue;
                }
                // Only page-switch events (6, 26) and the page content events (24, 25, 32) reach
                // this line, so lastPos marks the last of these at or before the target. Its time
                // is the cutoff for the lists below.
                lastPos = i;
            }
            // 重新渲染显示的文档
            ArrayList<MessageServer.MsgInfo> showDocList = docMap.get("showDoc");

            // Sends the prefix of the shown-document list whose times are at or before the cutoff
            // message. For example, times 5, 30, 90 with a cutoff of 40 send the first two.
            if (showDocList != null && showDocList.size() > 0) {
                MessageServer.MsgInfo msgInfo = documentList.get(lastPos);
                int pos = 0;
                for (int i = 0; i < showDocList.size(); i++) {
                    if (showDocList.get(i).created_at <= msgInfo.created_at) {
                        pos++;
                    } else {
                        break;
                    }
                }
                docEventCallback.onEvent("showDoc", showDocList.subList(0, pos));
            }
            // Board history is replayed as the first boardCount entries of boardList, which
            // includes the clear events, so the receiver can re-apply any clear in order.
            if (boardList != null && boardList.size() > 0 && boardCount - boardClearCount > 0) {
                // 白板 boardList
                if (boardCount > boardList.size()) {
                    return;
                }
                docEventCallback.onEvent("board", boardList.subList(0, boardCount));
            }
            ArrayList<MessageServer.MsgInfo> pageList = docMap.get(pageKey);
            if (pageList != null && pageList.size() > 0) {
                // When the cutoff message is the final message, the whole page list is shown.
                // Otherwise the list is trimmed to the messages at or before the cutoff time.
                if (lastPos >= documentList.size() - 1) {
                    docEventCallback.onEvent(pageKey, pageList);
                } else {
                    MessageServer.MsgInfo msgInfo = documentList.get(lastPos);
                    if (pageList != null && pageList.size() > 0) {
                        int pos = 0;
                        for (int i = 0; i < pageList.size(); i++) {
                            if (pageList.get(i).created_at <= msgInfo.created_at) {
                                pos += 1;
                            } else {
                                break;
                            }
                        }
                        docEventCallback.onEvent(pageKey, pageList.subList(0, pos));
                    }
                }
            } else {
                // No page was switched to before the target, or its key has no list, so a
                // synthetic event-6 message with no doc or page is sent under the "empty" key.
                ArrayList<MessageServer.MsgInfo> emptyList = new ArrayList<>();
                MessageServer.MsgInfo emptyInfo = new MessageServer.MsgInfo();
                emptyInfo.event = 6;
                emptyList.add(emptyInfo);
                docEventCallback.onEvent("empty", emptyList);
            }
            seeking = false;
        }

        /**
         * 定时轮询时处理单条数据逻辑
         */
        private void dealNewPosition(MessageServer.MsgInfo msgInfo) {
            // Finds how far into the page's list the messages are due, using this message's time
            // as the cutoff. For example, with times 10, 15, 20 and a message at 12, the loop
            // stops at index 1 and sends one entry. With a message at 25, it sends all three.
            if (msgInfo.event == 6) {//切换PPT
                String key = msgInfo.doc + "/" + msgInfo.page;
                ArrayList<MessageServer.MsgInfo> pptList = docMap.get(key);
                if (pptList != null && pptList.size() > 0) {
                    int pos = 0;
                    int lastIndex = 0;
                    while (true) {
                        if (pos >= pptList.size()) {
                            // 全部早于当前消息时取到最后一条（含）；只有切页消息本身时为 0
                            pos = lastIndex > 0 ? lastIndex + 1 : 0;
                            break;
                        }
                        if (pptList.get(pos).created_at > msgInfo.created_at) {
                            // 到下一条有跳变了， 终止循环
                            break;
                        }
                        lastIndex = pos;
                        pos++;
                    }
                    // pos is 0 when the list holds only this page-switch message, or when the
                    // first entry is already later. In that case the single message is sent on its
                    // own.
                    if (pos == 0) {
                        // 当前Page 有list 但是页没有可显示的内容了
                        docEventCallback.onEvent(msgInfo);
                    } else {
                        docEventCallback.onEvent(key, pptList.subList(0, pos));
                    }
                }
                return;
            } else if (msgInfo.event == 19 && msgInfo.showType == 1) {// 白板
                int pos = 0;
                for (int i = 0; i < boardList.size(); i++) {
                    MessageServer.MsgInfo board = boardList.get(i);
                    if (board.created_at == msgInfo.created_at) {
                        pos = i;
                        break;
                    }
                }
                // A match at index 0 and no match both leave pos at 0, so the message goes out
                // alone. Otherwise every board entry up to and including the match is sent.
                if (pos == 0) {
                    docEventCallback.onEvent(msgInfo);
                } else {
                    docEventCallback.onEvent("board", boardList.subList(0, pos + 1));
                }
                return;
            }
            //普通message
            docEventCallback.onEvent(msgInfo);
        }

        /**
         * Splits the time-ordered list once: board events 19 to 23 go to boardList, the content of
         * each doc/page goes into docMap under "doc/page", and events 26 go under "showDoc". Other
         * events stay only in documentList, for polling.
         */
        private void separateData() {
            String docId = "";
            for (int i = 0; i < documentList.size(); i++) {
                MessageServer.MsgInfo msgInfo = documentList.get(i);
                switch (msgInfo.event) {
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        boardList.add(msgInfo);
                        break;
                    case 6:
                        // docId follows the latest page switch, so content events with no page id
                        // of their own attach to the page current at that point. Only the first
                        // switch to a page creates its list and is stored in it.
                        docId = msgInfo.doc + "/" + msgInfo.page;
                        if (!docMap.keySet().contains(docId)) {
                            ArrayList<MessageServer.MsgInfo> pageList = new ArrayList<>();
                            pageList.add(msgInfo);
                            docMap.put(docId, pageList);
                        }
                        break;
                    case 24:
                    case 25:
                    case 32:
                        MessageServer.Step step = msgInfo.step;
                        // A non-empty step.pageID overrides the current page. If that page has no
                        // list yet, or no page was switched to before, the message is dropped from
                        // docMap.
                        String pageId = docId;
                        if (step != null && !TextUtils.isEmpty(step.pageID)) {
                            pageId = step.pageID;
                        }
                        if (!TextUtils.isEmpty(pageId)) {
                            ArrayList<MessageServer.MsgInfo> pageList = docMap.get(pageId);
                            if (pageList != null) {
                                pageList.add(msgInfo);
                            }
                        }
                        break;
                    case 26:
                        if (!docMap.keySet().contains("showDoc")) {
                            ArrayList<MessageServer.MsgInfo> pageList = new ArrayList<>();
                            pageList.add(msgInfo);
                            docMap.put("showDoc", pageList);
                        } else {
                            ArrayList<MessageServer.MsgInfo> pageList = docMap.get("showDoc");
                            if (pageList != null) {
                                pageList.add(msgInfo);
                            }
                        }
                        break;
                }
            }
        }
    }
    @Override
    public void sendComment(String content,RequestCallback callback) {
        // Sends as the SDK's current user, so PelvadorSDK.user and webinarInfo must both be set.
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance()).sendComment(this.webinarInfo.webinar_id, content, PelvadorSDK.user.user_id, callback);
    }

    @Override
    public void requestCommentHistory(String webinarId, int limit, int pos, final ChatServer.ChatRecordCallback callback) {
        // limit and pos are passed on as strings.
        WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance()).getCommentHistory(this.webinarInfo.join_id, webinarId, String.valueOf(limit), String.valueOf(pos), new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> chats) {
                callback.onDataLoaded(chats);
            }

            @Override
            public void onFailed(int errorNo, String reason) {
                callback.onFailed(errorNo, reason);
            }
        });
    }

    /**
     * Builds the JSON log parameter that start and startPlay pass to setLogParam. Returns an empty
     * string when webinarInfo is null or a put fails.
     */
    private String getDataCollectionStr() {
        String dataCollection = "";
        if (this.webinarInfo != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("aid", this.webinarInfo.webinar_id);
                obj.put("s", this.webinarInfo.session_id);
                obj.put("bu", PelvadorSDK.BU);
                obj.put("uid", this.webinarInfo.join_id);
                obj.put("guid", this.webinarInfo.data_report.guid);
                obj.put("pf", 5);
                obj.put("topic", this.webinarInfo.data_report.topic);
                obj.put("vfid", this.webinarInfo.data_report.vfid);
                obj.put("vid", this.webinarInfo.data_report.vid);
                obj.put("vtype", this.webinarInfo.data_report.vtype);
                obj.put("app_id", PelvadorSDK.APP_KEY);
                obj.put("host", this.webinarInfo.data_report.host);
                // The device value under "ndi" is added only when a context is available.
                if (context != null) {
                    obj.put("ndi", PhoneUtil.getIMEI(context));
                }
                dataCollection = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataCollection;
    }

    /**
     * Downloads and decodes the watermark image on a new thread, with 5-second connect and read
     * timeouts, then posts the drawable to the main thread. Malformed URLs and I/O errors are only
     * logged.
     */
    private void setWaterMark() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(waterMarkUrl);
                    HttpURLConnection conn;
                    if ("https".equalsIgnoreCase(url.getProtocol())) {
                        conn = (HttpsURLConnection) url.openConnection();
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    //请求超时
                    conn.setConnectTimeout(5000);
                    //设置读取超时
                    conn.setReadTimeout(5000);
                    InputStream inStream = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                    final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // The watermark is set only once: later start() calls download again
                            // but do not replace an existing one, and the surfaceView path never
                            // shows it.
                            if (vodPlayerView != null && vodPlayerView.getWaterMark() == null) {
                                vodPlayerView.setWaterMark(drawable);
                                vodPlayerView.setWaterMarkAlpha(waterMarkAlpha);
                                // Position codes 1 to 4 map to left, right, bottom right and
                                // bottom left. Any other value leaves the view's gravity as it is.
                                switch (waterMarkGravity) {
                                    case 1:
                                        vodPlayerView.setWaterMarkGravity(Gravity.LEFT);
                                        break;
                                    case 2:
                                        vodPlayerView.setWaterMarkGravity(Gravity.RIGHT);
                                        break;
                                    case 3:
                                        vodPlayerView.setWaterMarkGravity(Gravity.RIGHT | Gravity.BOTTOM);
                                        break;
                                    case 4:
                                        vodPlayerView.setWaterMarkGravity(Gravity.LEFT | Gravity.BOTTOM);
                                        break;
                                    default:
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
