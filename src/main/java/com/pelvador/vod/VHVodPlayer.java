/*
 * Wraps an MPlayer for on-demand playback and adds server setup, a watermark, cue-point data and
 * SRT subtitles on top of it. init asks VHVodApi for playback info, and parseData turns the reply
 * into the dispatch URL, the default-server JSON, the stream type, the watermark settings, the
 * cue-point URL and the subtitle list; only then do start and prepare hand those values to
 * MPlayer. Network replies arrive off the main thread, so events and errors are posted to the
 * listener through a main-looper Handler. A SubtitleThread polls the playback position every 50 ms
 * and pushes the matching cue to the view and to an optional callback. seekto and the player's
 * START state work together to make that thread blank the subtitle and find its place again.
 */
package com.pelvador.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;

import com.google.android.exoplayer2.text.Cue;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.utils.FileUtil;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.player.Constants;
import com.pelvador.player.MPlayer;
import com.pelvador.player.VHPlayer;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.stream.play.IVHAudioPlayer;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.vod.VodPlayer;
import com.pelvador.player.vod.VodPlayerView;
import com.pelvador.vod.datas.SrtSubtitle;
import com.pelvador.vod.datas.SubtitleInfo;
import com.pelvador.vod.decoders.SrtDecoder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播播放器
 */
public class VHVodPlayer implements VHPlayer{
    private static final String TAG = "VHVodPlayer";
    private Context mContext;
    private VHPlayerListener mListener;

    /**
     * The playback engine behind every call; release sets it to null, and init builds a new one.
     */
    private MPlayer mPlayer;
    // 活动ID（点播）
    private String mRecordId = "";
    private SurfaceView mSurfaceView;
    //加载中
    private boolean mLoading = false;
    // 是否初始化完毕
    private boolean mInit = false;
    // 默认URL
    private String mDefaultURLS = "";
    // 调度URL
    private String mDispatchURL = "";
    // 流类型
    private String mStreamType = "hls_domainname";
    /**
     * Main-looper handler, so listener callbacks raised on network or worker threads run on the UI
     * thread.
     */
    private Handler mDispatcher;
    private VodPlayerView vodPlayerView;

    private String waterMarkUrl = "";
    /**
     * Zero means no watermark is shown; codes 1 to 4 choose a corner in setWaterMark().
     */
    private int waterMarkGravity = 0;
    private float waterMarkAlpha = 1f;
    /**
     * Cue-point file URL from the server reply; init downloads it only when it ends with
     * "cuepoint.msg".
     */
    private String cuePointUrl = "";

    /**
     * The current thread's identity is its stop signal: a thread keeps looping only while this
     * field still refers to it.
     */
    private volatile SubtitleThread subtitleThread;
    private SrtSubtitle srtSubtitle;
    private SubtitleInfo subtitleInfo;
    private volatile boolean subtitleReady = false;
    /**
     * Set by seekto and cleared when the player reports START; while it is set, the subtitle
     * thread shows a blank and forgets its place.
     */
    private boolean subtitleReset = false;

    private SubtitleCallback subtitleCallback;

    /**
     * Stays true unless the server reply carries a projection_screen object whose enable flag is
     * false.
     */
    private boolean enable_projection_screen = true;

    public VHVodPlayer(Context context) {
        if(context == null) throw new IllegalArgumentException("context must not null");
        mContext = context;
        // The player is built at once so setDisplay and the playback calls work before init, but
        // the URLs it needs come only from init.
        mPlayer = new MPlayer(context, MPlayer.PLAYER_TYPE_VOD);
        mPlayer.setListener(new VHPlayerListener() {
            @Override
            public void onStateChanged(Constants.State state) {
                switch (state){
                    // Clearing the reset flag on START lets the subtitle thread find its place
                    // again from the position reached after a seek.
                    case START:
                        subtitleReset = false;
                        break;
                    default:
                        break;
                }
                if(mListener != null)
                    mListener.onStateChanged(state);
            }

            @Override
            public void onEvent(int event,String msg) {
                if (mListener != null) mListener.onEvent(event,msg);
            }

            @Override
            public void onError(int errorCode, int extra,String msg) {
                if (mListener != null) mListener.onError(errorCode,extra,msg);
            }
        });
        // This handler is used by sendEvent, sendError and the watermark download.
        mDispatcher = new Handler(Looper.getMainLooper());
    }

    /**
     * Only calls made while a listener is set are posted; the event reaches the listener later, on
     * the main thread.
     */
    private void sendEvent(final int event, final String msg) {
        if (mListener != null) mDispatcher.post(new Runnable() {
            @Override
            public void run() {
                mListener.onEvent(event, msg);
            }
        });
    }

    private void sendError(final int errorCode, final String error) {
        if (mListener != null) mDispatcher.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(errorCode, 0, error);
            }
        });
    }

    /**
     * 设置并初始化活动ID
     *
     * @param recordId 视频点播ID
     * @param sign 观看密钥
     */
    public void init(final String recordId,String sign) {
        // After release the player is rebuilt here, and the kept display is attached again, with
        // the SurfaceView taking precedence over the VodPlayerView.
        if(mPlayer == null){
            mPlayer = new MPlayer(mContext, MPlayer.PLAYER_TYPE_VOD);
            if (mSurfaceView != null) mPlayer.setDisplay(mSurfaceView);
            else if (vodPlayerView != null) mPlayer.setDisplay(vodPlayerView);
        }
        // Cleared before the request, so start and prepare report error -2 until a reply has been
        // parsed.
        mInit = false;
        // Only one request runs at a time; a call made while one is pending returns here with
        // mInit already cleared, and the pending reply decides the result.
        if (mLoading) return;
        mLoading = true;
        // OkHttp runs these callbacks on a background thread, which is why results go out through
        // sendEvent and sendError rather than straight to the listener.
        VHVodApi.getWatchPlaybackInfo(recordId,sign, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mLoading = false;
                trackInitEvent("-1");
                sendError(-1,"error network,please try later！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mLoading = false;
                String data = response.body().string();
                // parseData itself reports failures to the listener and the log reporter, so
                // nothing more is needed here when it returns false.
                boolean parsed = parseData(data, recordId);
                if (parsed){
                    mRecordId = recordId;

                    if (!TextUtils.isEmpty(cuePointUrl) && cuePointUrl.endsWith("cuepoint.msg")) {
                        FileUtil.getCuePointFile(cuePointUrl, mContext, new FileUtil.FileCallback() {
                            @Override
                            public void onFile(File file) {
                                String baseUrl = cuePointUrl.substring(0, cuePointUrl.indexOf("/",cuePointUrl.indexOf("//") + 2));
                                String usrData = getUsrData(baseUrl, file);
                                // Event -262 carries the picture list with full URLs, or null when
                                // the file was empty or could not be parsed.
                                sendEvent(-262,usrData);
                            }
                        });
                    }

                    // 当前支持字幕
                    if (subtitleInfo != null) {
                        // Labels already carry any remark prefix that parseData added, and
                        // setSubtitle expects labels of this same form.
                        ArrayList<String> langs = new ArrayList<>();
                        for (SubtitleInfo.SrtBean srt : subtitleInfo.srt) {
                            langs.add(srt.lang);
                        }
                        JSONArray array = new JSONArray(langs);
                        // Event -263 gives the listener the subtitle labels as a JSON array
                        // string.
                        sendEvent(-263, array.toString());

                        SubtitleInfo.SrtBean currentSrt = subtitleInfo.getCurrentSrt();
                        // 加载当前支持字幕对应的文件
                        if (currentSrt != null) {
                            // Recorded before the download, so a later setSubtitle with the same
                            // label does nothing even if this file never arrives.
                            subtitleInfo.currentLang = currentSrt.lang;
                            FileUtil.getSubtitleFile(currentSrt.url, mContext, new FileUtil.FileCallback() {
                                @Override
                                public void onFile(File file) {
                                    SrtDecoder srtDecoder = new SrtDecoder();
                                    String subtitle = FileUtil.readFile2ByteArray(file);
                                    if (!TextUtils.isEmpty(subtitle)) {
                                        // Decoding fills the parallel times and cues arrays of the
                                        // subtitle table; onSubtitleDecoded then starts the thread
                                        // that reads them.
                                        srtSubtitle = srtDecoder.decode(subtitle.getBytes());
                                        onSubtitleDecoded();
                                    }
                                }
                            });
                        }
                    }

                    // Success is reported without waiting for the cue-point and subtitle files,
                    // which keep loading asynchronously.
                    mInit = true;
                    sendEvent(-273, "init success");
                }

            }
        });
    }

    /**
     * Takes a label as sent in event -263; asking for the current label does nothing.
     */
    public void setSubtitle(String lang) {
        if (TextUtils.equals(lang, subtitleInfo.currentLang)) {
            return;
        }
        // Clearing the ready flag and the thread field ends any running subtitle thread at its
        // next check, so no cues from the old language are shown.
        subtitleReady = false;
        subtitleThread = null;
        srtSubtitle = null;

        // If no label matches, subtitles stay off and currentLang keeps the old label.
        SubtitleInfo.SrtBean srt = subtitleInfo.getSrt(lang);
        if (srt != null) {
            subtitleInfo.currentLang = srt.lang;
            FileUtil.getSubtitleFile(srt.url, mContext, new FileUtil.FileCallback() {
                @Override
                public void onFile(File file) {
                    SrtDecoder srtDecoder = new SrtDecoder();
                    String subtitle = FileUtil.readFile2ByteArray(file);
                    if (!TextUtils.isEmpty(subtitle)) {
                        srtSubtitle = srtDecoder.decode(subtitle.getBytes());
                        onSubtitleDecoded();
                    }
                }
            });
        }
    }

    /**
     * Runs on the subtitle thread: the callback is called on that thread, while the view update is
     * posted to the view's UI thread. A null cue means no subtitle: null for the callback and
     * empty text for the view.
     */
    private void onSubtitleUI(final Cue cue) {

        if (subtitleCallback != null) {
            subtitleCallback.onSubtitle(cue == null ? null : cue.text.toString());
        }

        if (vodPlayerView != null && vodPlayerView.getSubtitleView() != null) {
            vodPlayerView.getSubtitleView().post(new Runnable() {
                @Override
                public void run() {
                    vodPlayerView.getSubtitleView().setText(cue == null ? "":cue.text.toString());
                }
            });
        }

    }

    private void onSubtitleDecoded() {
        // The flag and the field are both set before start so the new thread's loop condition
        // holds at once; replacing the field also ends any older thread.
        subtitleReady = true;
        subtitleThread = new SubtitleThread();
        subtitleThread.start();
    }


    public void setSubtitleCallback(SubtitleCallback callback) {
        subtitleCallback = callback;
    }

    public interface SubtitleCallback {
        void onSubtitle(String msg);
    }

    /**
     * Returns the "usrdata" array as a string with each picurl made absolute, or null for a
     * missing or empty file or JSON that fails to parse.
     */
    private String getUsrData(String baseUrl, File file) {
        if (file == null || file.length() <= 0) {
            return null;
        }

        String string = FileUtil.readFile2String(file);

        if (TextUtils.isEmpty(string)) return null;
        // Drops a leading byte-order mark, which the JSON parser would otherwise reject.
        if (string.startsWith("\uFEFF")) {
            string = string.substring(1);
        }

        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONArray usrdata = jsonObject.optJSONArray("usrdata");
            // 添加域名
            for (int i = 0; i < usrdata.length(); i++) {
                JSONObject object = (JSONObject) usrdata.get(i);
                // A picurl of "/img/1.png" becomes baseUrl + "/img/1.png".
                object.put("picurl", baseUrl + object.getString("picurl"));
            }
            return usrdata.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Constants.State getState(){
        // Returns null after release until init creates a new player.
        if (mPlayer != null){
            return mPlayer.getState();
        }
        return null;
    }

    /**
     * 设置播放器显示view
     *
     * @param surfaceView surfaceView
     */
    @Override
    public void setDisplay(SurfaceView surfaceView) {
        // The view is kept even without a player so that init can attach it again after release.
        if(surfaceView == null) return;
        mSurfaceView = surfaceView;
        if (mPlayer != null) {
            mPlayer.setDisplay(mSurfaceView);
        }
    }

    /**
     * A VodPlayerView is needed for the watermark and the built-in subtitle text; a plain
     * SurfaceView gets neither.
     */
    public void setDisplay(VodPlayerView playerView) {
        if(playerView == null) return;
        vodPlayerView = playerView;
        if (mPlayer != null) mPlayer.setDisplay(playerView);
    }

    /**
     * 开始播放
     */
    public void start() {
        if (mInit) {
            // The watermark is fetched only when a position was set, either locally or by the
            // server, and only if the view does not show one already.
            if (waterMarkGravity != 0) {
                if (vodPlayerView != null && vodPlayerView.getWaterMark() == null) {
                    setWaterMark();
                }
            }
            // LogInfo was filled from the server's log_info in parseData, so the log parameter
            // reflects the last successful init.
            mPlayer.setLogParam(LogInfo.getInstance().toString());
            mPlayer.setStreamType(mStreamType);
            // Both the dispatch URL and the default-server JSON string come from parseData; the
            // stream type tells the player whether they point to MP4 or HLS.
            mPlayer.startPlay(mDispatchURL, mDefaultURLS);
        } else if (mListener != null) mListener.onError(-2,0, "请先初始化");
    }

    /**
     * Uses the same setup as start, but only prepares the stream; the not-initialized error is
     * given synchronously on the caller's thread.
     */
    public void prepare(){
        if(mInit){
            if (waterMarkGravity != 0) {
                if (vodPlayerView != null && vodPlayerView.getWaterMark() == null) {
                    setWaterMark();
                }
            }
            mPlayer.setLogParam(LogInfo.getInstance().toString());
            mPlayer.setStreamType(mStreamType);
            mPlayer.prepare(mDispatchURL,mDefaultURLS);
        }else {
            if(mListener != null) mListener.onError(-2,0, "请先初始化");
        }
    }

    /**
     * Bypasses init: the URL goes straight to the player, without the stream type, the log
     * parameter or the watermark.
     */
    @Override
    public void startPlay(final String dispatchURL) {
        if (mPlayer != null) mPlayer.startPlay(dispatchURL);
    }

    @Override
    public void prepare(String dispatchUrl) {
        if(mPlayer != null) mPlayer.prepare(dispatchUrl);
    }

    @Override
    public void stop() {
        if (mPlayer != null) mPlayer.stop();
    }

    @Override
    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    @Override
    public void resume() {
        if (mPlayer != null) mPlayer.resume();
    }

    @Override
    public void release() {
        // Release drops the player, both display references and the subtitle thread, so init must
        // be called again before start or prepare will play.
        mInit = false;
        // Dropping the thread field ends the subtitle loop at its next check.
        subtitleThread = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mSurfaceView = null;
            vodPlayerView = null;
        }
    }

    /**
     * 设置新的播放位置
     *
     * @param position 指定的播放位置 ms
     */
    @Override
    public void seekto(long position) {
        // The reset flag is set even without a player; the subtitle stays blank until the player
        // next reports START.
        if (mPlayer != null) mPlayer.seekto(position);
        subtitleReset = true;
    }

    /**
     * 添加日志拓展字段
     *
     * @param extraData 拓展字段
     */
    public void addExtraLogParam(String extraData) {
        LogInfo.getInstance().setExtraData(extraData);
    }

    public void setDPI(String definition) {
        mPlayer.setDefinition(definition);
    }

    /**
     * 设置播放倍率
     *
     * @param rate 倍率
     * @return 播放器返回的播放倍率，播放器不存在时返回 1.0f
     */
    @Override
    public float setSpeed(float rate) {
        // Returns whatever rate the player reports, which may differ from the one asked for.
        if (mPlayer != null) return mPlayer.setSpeed(rate);
        return 1.0f;
    }

    /**
     * 获得当前的播放位置
     *
     * @return 当前的播放位置
     */
    @Override
    public long getPosition() {
        return mPlayer == null ? 0 : mPlayer.getPosition();
    }

    /**
     * 获取视频总时长
     *
     * @return 返回视频总时长
     */
    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Only the START state counts as playing; paused, buffering or any other state returns
        // false.
        return mPlayer != null && mPlayer.getState() == Constants.State.START;
    }

    @Override
    public void setListener(VHPlayerListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setDrawMode(int mode) {
        mPlayer.setDrawMode(mode);
    }

    /**
     * 是否允许未观看的进度seek
     * @return true 允许，默认
     *         false 不允许
     */
    public boolean isFreeSeekAble(){
        if (mPlayer != null) return mPlayer.isFreeSeekAble();
        return true;
    }

    /**
     * 设置是否允许未观看的进度seek
     * @param freeSeek true 允许
     *                 false 不允许
     */
    public void setFreeSeekAble(boolean freeSeek){
        if (mPlayer != null) mPlayer.setFreeSeekAble(freeSeek);
    }

    /**
     * 获取缓冲进度
     * @return 缓冲的进度
     */
    public long getBufferedPosition(){
        if (mPlayer != null) {
            // The buffered position is only available when the inner engine is a VodPlayer; any
            // other engine returns 0.
            if(mPlayer.mPlayer instanceof  VodPlayer){
                VodPlayer vodPlayer = (VodPlayer) mPlayer.mPlayer;
                return vodPlayer.getContentBufferedPosition();
            }
        }
        return 0;
    }

    /**
     * 获取原始的视频地址
     * @return url
     */
    public String getOriginalUrl(){
        if (mPlayer != null) {
           return mPlayer.getOriginalUrl();
        }
        return null;
    }

    /**
     * Does nothing; start and prepare take their log parameter from LogInfo instead.
     */
    @Override
    public void setLogParam(String logParam) {

    }

    @Override
    public void setAudioPlayer(IVHAudioPlayer audioPlayer) {

    }

    @Override
    public void setVideoPlayer(IVHVideoPlayer videoPlayer) {

    }

    /**
     * Returns true only for code 200 with every step parsed. Any exception, such as a missing data
     * or default_server object, a missing uri or a missing srt array, is tracked as "-2" and sent
     * to the listener as error -1.
     */
    private boolean parseData(String dataJson, String recordId) {
        boolean status = false;
        try {
            JSONObject data = new JSONObject(dataJson);
            String msg = data.optString("msg");
            int code = data.optInt("code");
            if (code == 200) {
                JSONObject webinar = data.optJSONObject("data");
                JSONObject loginfo = webinar.optJSONObject("log_info");
                cuePointUrl = webinar.optString("cue_point");
                String returnDPI = webinar.optString("definition");
                JSONObject defaultURLS = webinar.optJSONObject("default_server");
                String dispatchURL = webinar.optString("dispatch_server");

                JSONObject waterLogo = webinar.optJSONObject("watermark");
                if (waterLogo == null) waterLogo = new JSONObject();
                String waterLogoUrl = waterLogo.optString("url");
                // Server watermark settings replace local ones only when present; no watermark
                // object, an empty URL or a position of zero or less keeps what
                // setWaterMark(url, gravity, alpha) set earlier.
                if (!TextUtils.isEmpty(waterLogoUrl)) waterMarkUrl = waterLogoUrl;

                int waterPosition = waterLogo.optInt("position");
                if (waterPosition > 0) waterMarkGravity = waterPosition;

                LogInfo.getInstance().roomId = recordId;
                if (loginfo != null) LogInfo.getInstance().initBaseData(loginfo);
                // getString throws when uri is missing, which fails the whole parse; an empty uri
                // keeps the previous stream type.
                String uri = defaultURLS.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // For example, a uri ending in ".mp4" selects "mp4_domainname", and any other
                    // non-empty uri selects "hls_domainname".
                    if (uri.endsWith(".mp4")) {
                        mStreamType = "mp4_domainname";
                    } else {
                        mStreamType = "hls_domainname";
                    }
                }

                String rand = defaultURLS.optString("rand");

                // With dispatch_server D, app id A, rand R, uri U and definition Q this builds
                // "D/api/dispatch_replay?webinar_id=A&rand=R&uid=id&uri=U&quality=Q&bu=1"; the
                // values are joined as they are.
                mDispatchURL = dispatchURL + "/api/dispatch_replay?webinar_id=" + PelvadorSDK.getInstance().getAPP_ID() +
                        "&rand=" + rand + "&uid=id" +
                        "&uri=" + uri + "&quality=" + returnDPI + "&bu=1";
                // The whole reply, with its data replaced by the default_server object, becomes
                // the default-URLs string, so the player receives code and msg alongside the
                // server fields.
                data.put("data", defaultURLS);
                mDefaultURLS = data.toString();
                L.i(TAG, "mDefaultURLS:" + mDefaultURLS);

                // 字幕信息 可能为null
                JSONObject subtitle_info = webinar.optJSONObject("subtitle_info");

                // When the reply has no subtitle_info, subtitleInfo keeps whatever an earlier init
                // stored.
                if (subtitle_info != null) {
                    subtitleInfo = new SubtitleInfo();
                    subtitleInfo.srt = new ArrayList<SubtitleInfo.SrtBean>();

                    JSONArray srtArray = subtitle_info.getJSONArray("srt");
                    for (int i = 0; i < srtArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) srtArray.get(i);

                        SubtitleInfo.SrtBean srt = new SubtitleInfo.SrtBean();
                        srt.is_default = jsonObject.optInt("is_default");
                        srt.remark = jsonObject.optString("remark");
                        srt.lang = jsonObject.optString("lang");

                        // A remark turns the label into remark_lang, so remark "EN" with lang "en"
                        // gives "EN_en".
                        if (!TextUtils.isEmpty(srt.remark)) {
                            srt.lang = srt.remark + "_" + srt.lang;
                        }

                        srt.url = jsonObject.optString("url");
                        subtitleInfo.srt.add(srt);
                    }
                }

                JSONObject projectionScreen = webinar.optJSONObject("projection_screen");
                if(projectionScreen != null){
                    enable_projection_screen = projectionScreen.optBoolean("enable",true);
                }

                status = true;
                // Tracked only after every field above has been parsed, so a later exception
                // cannot be reported as success.
                trackInitEvent(); //上报
            } else {
                // Server refusals are tracked as "code:msg", and the listener gets error -1 with
                // the server's message.
                trackInitEvent(code + ":" + msg);
                status = false;
                sendError(-1, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            trackInitEvent("-2");
            status = false;
            sendError(-1, e.getMessage());
        }
        return status;
    }


    public String getCuePoint() {
        return cuePointUrl;
    }

    public boolean getProjectionScreen() {
       return enable_projection_screen;
    }

    /**
     * setWaterMark Logo 设置水印
     */
    public void setWaterMark(String url,int gravity,float alpha) {
        // An empty url or a gravity of zero or less keeps the earlier value, but the alpha is
        // always replaced; a watermark object in the server reply may still override the url and
        // the position.
        if (!TextUtils.isEmpty(url)) {
            waterMarkUrl = url;
        }

        if (gravity > 0)
            waterMarkGravity = gravity;
        waterMarkAlpha = alpha;
    }

    /**
     * setWaterMark
     * 下载水印图片并显示
     */
    private void setWaterMark() {
        // The image is downloaded and decoded on a new thread with 5-second connect and read
        // timeouts, and it is applied to the view on the main thread.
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
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    final Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    mDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because the view may have been
                            // released, or given a watermark by an earlier download, while this
                            // one was running.
                            if (vodPlayerView == null || vodPlayerView.getWaterMark() != null) return;
                            vodPlayerView.setWaterMark(drawable);
                            vodPlayerView.setWaterMarkAlpha(waterMarkAlpha);
                            // Codes 1 to 4 mean left, right, bottom-right and bottom-left; any
                            // other code leaves the view's default gravity in place.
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

    /**
     * 初始化结果上报
     */
    private void trackInitEvent(String err) {
        // Records a failed init under event "2004" together with the error string; the record ID
        // is the one from the last successful init.
        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("recordId", mRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReporter.getInstance().setErr(err);
        LogReporter.getInstance().onCollection("2004",false, eventParam);
    }

    /**
     * 初始化结果上报
     */
    private void trackInitEvent() {
        // Records a successful init under the same event "2004".
        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("recordId", mRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReporter.getInstance().onCollection("2004", eventParam);
    }


    private class SubtitleThread extends Thread {

        // The thread keeps the cue table it was started with, so a language switch that drops or
        // replaces the player's table does not reach a thread that is still finishing a pass.
        private final SrtSubtitle srtSubtitle = VHVodPlayer.this.srtSubtitle;
        /**
         * Position in milliseconds at which cues[index] is to be shown next; -1 while the thread
         * has not found its place.
         */
        private long nextTime = -1;
        /**
         * -1 means the thread must find its place from the current position before it shows
         * anything.
         */
        private int index = -1;
        /**
         * Makes sure a reset blanks the subtitle once rather than on every 50 ms tick.
         */
        private boolean notifyUI = false;

        @Override
        public void run() {
            super.run();

            // The loop runs while subtitleReady is set and this is still the player's subtitle
            // thread; setSubtitle and release drop the thread, and onSubtitleDecoded replaces it
            // with a fresh one, so an older thread ends.
            while (subtitleReady && subtitleThread == this) {
                try {
                    // Subtitle changes are seen at a 50 ms granularity; an interrupt ends the
                    // thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }

                boolean ui = vodPlayerView != null && vodPlayerView.getSubtitleView() != null;
                // 无UI的 订阅字幕网页端回调
                boolean other = subtitleCallback != null;

                // With neither a subtitle view nor a callback there is no one to show a cue to, so
                // the position is not read.
                if (!ui && !other) continue;

                if (mPlayer == null) continue;

                if (subtitleReset) {
                    index = -1;
                    nextTime = -1;
                    if (!notifyUI) {
                        notifyUI = true;
                        onSubtitleUI(null);
                    }
                    continue;
                }

                long pts = mPlayer.getPosition();

                // 初始化next time 和 index
                if (index == -1) {
                    notifyUI = false;
                    if (pts < srtSubtitle.times[0]) {
                        index = 0;
                        nextTime = srtSubtitle.times[0];
                        onSubtitleUI(null);
                        continue;
                    }

                    // For times {1000, 4000, 6000} and a position of 4500, i is 1, so cues[1] is
                    // shown and the next change is expected at 6000. A position at or past the
                    // last time matches no pair, so index stays -1 and the search runs again on
                    // the next tick.
                    for (int i = 0; i < srtSubtitle.count - 1; i++) {
                        if ((pts >= srtSubtitle.times[i] && pts < srtSubtitle.times[i + 1])) {
                            index = i;
                            nextTime = srtSubtitle.times[i + 1];
                            if (srtSubtitle != null) {
                                final Cue cue = srtSubtitle.cues[index];
                                onSubtitleUI(cue);
                            }
                            break;
                        }
                    }
                    continue;
                }
                // When the position reaches nextTime, cues[index] is shown and the index moves on:
                // from index 0 with nextTime 1000, cue 0 appears at 1000 and the next change is
                // expected at 4000. At the last index, nextTime stays at the last time, so the
                // last cue is sent again on each later tick.
                if (srtSubtitle != null && pts >= nextTime && srtSubtitle != null) { // next
                    final Cue cue = srtSubtitle.cues[index]; // current
                    onSubtitleUI(cue);

                    if (index < srtSubtitle.count - 1) {
                        index++;
                    }
                    nextTime = srtSubtitle.times[index];
                }
            }
        }
    }
}
