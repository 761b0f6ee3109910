/*
 * Wraps the webinar HTTP endpoints behind WebinarInfoDataSource. Most request methods build a
 * string parameter map and send it through HttpDataSource as a POST; the two publish methods
 * instead send a GET to a URL the caller supplies. On OkHttp's background callback the body is
 * read, and the rest of the handling is posted to the main thread through the shared mDelivery
 * handler. Most handlers check the HTTP status first and then the JSON "code" field, then call a
 * private parser that builds a WebinarInfo, a list of chat records or a plain success. Network
 * failures are reported as 20002. getInteractiveInfo chains the watch request with a fallback
 * request to interact/info.
 */
package com.pelvador.business.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelvador.business.ChatServer;
import com.pelvador.business.HttpDataSource;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.data.source.InteractiveDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.utils.LogManager;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.vhss.api.CoreApiConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 *  获取观看/开始直播信息
 * ================================================
 */
public class WebinarInfoRemoteDataSource implements WebinarInfoDataSource {
    /**
     * The single shared instance. It is created lazily by getInstance, because the constructor is
     * private.
     */
    private static WebinarInfoRemoteDataSource INSTANCE;
    private static final String TAG = WebinarInfoRemoteDataSource.class.getName();
    /**
     * Main-looper handler that every request uses to move its result off OkHttp's callback thread.
     * It is static and is assigned only in getInstance, together with INSTANCE, so the request
     * methods rely on the object having been obtained through getInstance.
     */
    private static Handler mDelivery;

    // Prevent direct instantiation.
    private WebinarInfoRemoteDataSource() { }

    /**
     * 获得实例，单例模式实现
     * @return 该类实例
     */
    public static WebinarInfoRemoteDataSource getInstance() {
        // The first call creates both the instance and the main-thread handler. Later calls return
        // the same object and reuse the same handler.
        if (INSTANCE == null) {
            INSTANCE = new WebinarInfoRemoteDataSource();
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return INSTANCE;
    }

    /**
     * 获取直播信息
     * @param id            活动 ID
     * @param access_token  授权Token
     * @param user_id       观看用户相同编号, 对应开发者系统
     * @param callback      结果回调
     */
    @Override
    public void getBroadcastWebinarInfo(String id, final String access_token, String user_id, final LoadWebinarInfoCallback callback) {
        // A null user_id is sent as an empty string. The id and access_token values are put into
        // the map unchanged.
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("id",id);
        parameters.put("access_token",access_token);
        parameters.put("user_id",null != user_id?user_id:"");
        HttpDataSource.post("webinar/start", "start", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The failure is reported on the main thread. The log reporter records the
                // exception message before the error callback runs, so the collected entry already
                // carries the error text.
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        LogReporter.getInstance().setErr(e.getMessage());
                        LogReporter.getInstance().onCollection("2003", false,null);
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call,  final okhttp3.Response response) throws IOException {
                // The body is read here, on OkHttp's thread, before the work is posted. OkHttp's
                // string() does blocking I/O and can consume a body only once, so the posted
                // Runnable works only with resultStr.
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the HTTP status and the JSON "code" field must be 200. This checks
                        // the transport status, and dealWatchResponse then checks the API code
                        // inside the body.
                        if(response.code()==200){
                            // The start path passes an empty user_id and passes access_token as
                            // the broadcastToken. The resulting WebinarInfo therefore carries the
                            // broadcast token, and its user_id stays empty.
                            dealWatchResponse("",access_token,resultStr, callback);
                            LogReporter.getInstance().onCollection("2003",null);
                        }else {
                            LogReporter.getInstance().onCollection("2003", false,null);
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取观看直播信息
     * @param id            活动 ID
     * @param name          昵称
     * @param email         邮箱
     * @param pass          口令
     * @param pelvadorId       观看用户相同编号, 对应开发者系统
     * @param record_id     直播录制文件编号
     * @param callback      结果回调
     */
    @Override
    public void getWatchWebinarInfo(String id, String name, String email, String pass, String pelvadorId, String record_id, final LoadWebinarInfoCallback callback) {
        // Each optional value (name, email, record_id, pass, user id) is sent as an empty string
        // when it is null. Only id is passed through unchanged.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("id", id);
        parameters.put("name", null != name?name:"");
        parameters.put("email", null != email?email:"");
        parameters.put("record_id", null != record_id?record_id:"");
        parameters.put("pass", null != pass?pass:"");
        parameters.put("user_id", null != pelvadorId?pelvadorId:"");
        HttpDataSource.post("webinar/watch", "watch", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        LogReporter.getInstance().onCollection("2004", false,new JSONObject());
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resultStr = response.body().string();
                // The response carries session tokens, so only its size is logged
                Log.e(TAG, "getWatchWebinarInfo: "+resultStr.length());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            // This mirrors the start path with the roles swapped. pelvadorId
                            // becomes WebinarInfo.user_id, and broadcastToken is left empty.
                            dealWatchResponse(pelvadorId,"", resultStr, callback);
                            // Success is collected under "2004" only after dealWatchResponse has
                            // delivered its result.
                            LogReporter.getInstance().onCollection("2004", true,new JSONObject());
                        }else {
                            // On a non-200 HTTP status, the caller gets the HTTP code and reason
                            // phrase instead of an API code. The failed collection is recorded
                            // after the error callback.
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                            LogReporter.getInstance().onCollection("2004", false,new JSONObject());
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理观看 API 返回结果
     * @param json  API 回应
     * @param callback  结果回调
     */
    private void dealWatchResponse(String user_id,String broadcastToken,String json, final LoadWebinarInfoCallback callback) {
        // Parses the body in one pass. If "code" is 200, the method builds a WebinarInfo from the
        // "data" object and hands it to onWebinarInfoLoaded together with the raw JSON text. Any
        // other code is forwarded with the body's "msg". Every exception raised while parsing,
        // including number-format and cast errors from individual fields, falls through to the
        // catch and is reported as 20002.
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String msg = jsonObject.optString("msg");
            final int code = jsonObject.optInt("code");
            if (code == 200) {
                WebinarInfo watchResponse = new WebinarInfo();
                JSONObject data = jsonObject.optJSONObject("data");
                // Chat counts as forbidden when either the per-user or the room-wide flag equals
                // 1. For example, user_forbidchat 0 with all_forbidchat 1 gives true; both 0 or
                // both missing give false.
                watchResponse.chatforbid = data.optInt("user_forbidchat")==1 || data.optInt("all_forbidchat")==1;
                watchResponse.media_srv = data.optString("media_srv");
                watchResponse.streamtoken = data.optString("streamtoken");
                watchResponse.dispatch_host = data.optString("dispatch_host");
                watchResponse.webinar_id = data.optString("webinar_id");
                watchResponse.msg_token = data.optString("msg_token");
                watchResponse.host = data.optString("host");
                watchResponse.layout = data.optInt("layout");
                watchResponse.buffer = data.optInt("buffer");
                watchResponse.video = data.optString("video");
                watchResponse.rtmp_video = data.optString("rtmp_video");
                watchResponse.docurl = data.optString("docurl");
                watchResponse.status = data.optInt("status");
                watchResponse.page = data.optInt("page");
                watchResponse.doc = data.optString("doc");
                watchResponse.join_id = data.optString("join_id");
                // The log reporter's user id is the SDK-level user id when that id is set. If the
                // SDK user id is an empty string, the join_id just parsed from the response is
                // used instead.
                LogReporter.getInstance().setUserid("".equals(com.pelvador.business.PelvadorSDK.getUserId())?watchResponse.join_id:com.pelvador.business.PelvadorSDK.getUserId());
                watchResponse.msg_server = data.optString("msg_server");
                watchResponse.chat_server = data.optString("chat_server");
                watchResponse.chat_token = data.optString("chat_token");
                watchResponse.publish_server = data.optString("publish_server");
                watchResponse.session_id = data.optString("session_id");
                // user_id and broadcastToken come from the method arguments, not from the response
                // body. That is why the start and watch callers pass them in explicitly.
                watchResponse.user_id = user_id;
                watchResponse.broadcastToken = broadcastToken;
                watchResponse.use_white_board = data.optInt("use_white_board");
                watchResponse.use_doc = data.optInt("use_doc");
                watchResponse.is_publish_vr = data.optInt("is_publish_vr");
                watchResponse.against_url = data.optString("against_url");
                watchResponse.against_token = data.optString("against_token");
                watchResponse.video_path = data.optString("video_path");
                watchResponse.is_interact = data.optString("is_interact");
                watchResponse.hands_up = data.optString("hands_up");
                watchResponse.enterToken = data.optString("room_token");
                watchResponse.vss_room_id = data.optString("vss_room_id");
                watchResponse.vss_token = data.optString("vss_token");
                watchResponse.online = data.optInt("online");
                watchResponse.question_status = data.optInt("question_status");
                // cast_screen is stored through its setter rather than by direct field assignment,
                // unlike the neighbouring fields.
                watchResponse.setCast_screen(data.optInt("cast_screen"));

                //公告---start
                WebinarInfo.Notice notice = new WebinarInfo.Notice();
                // A Notice object is always attached, even when the response has no "notice"
                // object. In that case its content and publish time are left unset instead of the
                // notice being null.
                JSONObject noticeObj = data.optJSONObject("notice");
                if (null != noticeObj) {
                    notice.content = noticeObj.optString("content");
                    notice.publish_release_time = noticeObj.optString("publish_release_time");
                }
                // optDouble returns NaN when "cheat_num" is missing or not numeric, so consumers
                // should expect NaN rather than 0.
                watchResponse.cheat_num = data.optDouble("cheat_num");
                watchResponse.notice = notice;
                //公告---end

                //水印---start
                WebinarInfo.Watermark watermark = new WebinarInfo.Watermark();
                // As with the notice, a Watermark is always attached. Its fields are filled only
                // when a "watermark" object is present.
                JSONObject watermarkObj = data.optJSONObject("watermark");
                if (null != watermarkObj) {
                    watermark.imgUrl = watermarkObj.optString("img_url");
                    // An image URL that does not contain "http" gets the "https:" scheme
                    // prepended. A protocol-relative value starting with two slashes therefore
                    // becomes an absolute https URL.
                    if (!watermark.imgUrl.contains("http")) {
                        watermark.imgUrl = "https:" + watermark.imgUrl;
                    }
                    // img_alpha is a percentage string turned into a 0–1 fraction; for example,
                    // "50" gives 0.5 and "100" gives 1.0. A missing or non-numeric value makes
                    // Float.valueOf throw, and the outer catch reports that as 20002.
                    watermark.imgAlpha = Float.valueOf(watermarkObj.optString("img_alpha"))/100;

                    String tempImgPosition = watermarkObj.optString("img_position");
                    // An empty img_position defaults to position 0. Any other value must be an
                    // integer string; otherwise parseInt throws and the whole load fails with
                    // 20002.
                    if (TextUtils.isEmpty(tempImgPosition)) {
                        watermark.imgPosition = 0;
                    } else {
                        watermark.imgPosition = Integer.parseInt(tempImgPosition);
                    }
                }
                watchResponse.watermark = watermark;
                //水印---end

                if (watchResponse.status == 1) {
                    // Stream lists and definitions are read only when status is 1. For any other
                    // status, hlsStreams, streams and the definition fields keep whatever a new
                    // WebinarInfo starts with.
                    JSONObject hlsResponse = data.optJSONObject("hls");
                    if (null != hlsResponse) {
                        JSONArray streams = hlsResponse.optJSONArray("streams");
                        if (null != streams && streams.length() > 0) {
                            for (int i = 0; i < streams.length(); i++) {
                                JSONObject streamsJson = (JSONObject) streams.opt(i);
                                // Stream is an inner, non-static class, so it needs an enclosing
                                // WebinarInfo instance. A fresh WebinarInfo is created only to
                                // serve as that enclosing instance; the stream itself is added to
                                // watchResponse.
                                WebinarInfo.Stream stream = new WebinarInfo().new Stream();
                                stream.name = streamsJson.optString("name");
                                stream.src = streamsJson.optString("src");
                                watchResponse.hlsStreams.add(stream);
                            }
                        }
                    }
                    // HLS definitions are looked up only when an "hls" object exists. Each of A,
                    // SD, HD and UHD is copied only when its own object is present, so a missing
                    // level leaves the matching HLS_ field as it was.
                    JSONObject hlsDefinitions = null != hlsResponse ? hlsResponse.optJSONObject("definitions") : null;
                    if (null != hlsDefinitions) {
                        JSONObject hlsDefinitionsJson_a = hlsDefinitions.optJSONObject("A");
                        if (null != hlsDefinitionsJson_a) {
                            watchResponse.HLS_A.value = hlsDefinitionsJson_a.optString("value");
                            watchResponse.HLS_A.valid = hlsDefinitionsJson_a.optInt("valid");
                        }
                        JSONObject hlsDefinitionsJson_sd = hlsDefinitions.optJSONObject("SD");
                        if (null != hlsDefinitionsJson_sd) {
                            watchResponse.HLS_SD.value = hlsDefinitionsJson_sd.optString("value");
                            watchResponse.HLS_SD.valid = hlsDefinitionsJson_sd.optInt("valid");
                        }
                        JSONObject hlsDefinitionsJson_hd = hlsDefinitions.optJSONObject("HD");
                        if (null != hlsDefinitionsJson_hd) {
                            watchResponse.HLS_HD.value = hlsDefinitionsJson_hd.optString("value");
                            watchResponse.HLS_HD.valid = hlsDefinitionsJson_hd.optInt("valid");
                        }
                        JSONObject hlsDefinitionsJson_uhd = hlsDefinitions.optJSONObject("UHD");
                        if (null != hlsDefinitionsJson_uhd) {
                            watchResponse.HLS_UHD.value = hlsDefinitionsJson_uhd.optString("value");
                            watchResponse.HLS_UHD.valid = hlsDefinitionsJson_uhd.optInt("valid");
                        }
                    }

                    // The RTMP section follows the same pattern as HLS, but its streams go into
                    // the streams list and its definitions go into the A, SD, HD and UHD fields,
                    // without the HLS_ prefix.
                    JSONObject rtmpResponse = data.optJSONObject("rtmp");
                    if (null != rtmpResponse) {
                        JSONArray rtmpStreams = rtmpResponse.optJSONArray("streams");
                        if (null != rtmpStreams && rtmpStreams.length() > 0) {
                            for (int i = 0; i < rtmpStreams.length(); i++) {
                                JSONObject rtmpStreamsJson = (JSONObject) rtmpStreams.opt(i);
                                WebinarInfo.Stream rtmpStream = new WebinarInfo().new Stream();
                                rtmpStream.name = rtmpStreamsJson.optString("name");
                                rtmpStream.src = rtmpStreamsJson.optString("src");
                                watchResponse.streams.add(rtmpStream);
                            }
                        }
                    }

                    JSONObject rtmpDefinitions = null != rtmpResponse ? rtmpResponse.optJSONObject("definitions") : null;
                    if (null != rtmpDefinitions) {
                        JSONObject rtmpDefinitionsJson_a = rtmpDefinitions.optJSONObject("A");
                        if (null != rtmpDefinitionsJson_a) {
                            watchResponse.A.value = rtmpDefinitionsJson_a.optString("value");
                            watchResponse.A.valid = rtmpDefinitionsJson_a.optInt("valid");
                        }

                        JSONObject rtmpDefinitionsJson_sd = rtmpDefinitions.optJSONObject("SD");
                        if (null != rtmpDefinitionsJson_sd) {
                            watchResponse.SD.value = rtmpDefinitionsJson_sd.optString("value");
                            watchResponse.SD.valid = rtmpDefinitionsJson_sd.optInt("valid");
                        }
                        JSONObject rtmpDefinitionsJson_hd = rtmpDefinitions.optJSONObject("HD");
                        if (null != rtmpDefinitionsJson_hd) {
                            watchResponse.HD.value = rtmpDefinitionsJson_hd.optString("value");
                            watchResponse.HD.valid = rtmpDefinitionsJson_hd.optInt("valid");
                        }
                        JSONObject rtmpDefinitionsJson_uhd = rtmpDefinitions.optJSONObject("UHD");
                        if (null != rtmpDefinitionsJson_uhd) {
                            watchResponse.UHD.value = rtmpDefinitionsJson_uhd.optString("value");
                            watchResponse.UHD.valid = rtmpDefinitionsJson_uhd.optInt("valid");
                        }
                    }
                }
                //上报数据---start
                WebinarInfo.Report report = new WebinarInfo.Report();
                // Like notice and watermark, data_report is always a non-null Report. Its six
                // fields are filled only when the response includes a "data_report" object.
                JSONObject dataReport = data.optJSONObject("data_report");
                if (null != dataReport) {
                    report.guid = dataReport.optString("guid");
                    report.vid = dataReport.optString("vid");
                    report.vfid = dataReport.optString("vfid");
                    report.vtype = dataReport.optString("vtype");
                    report.topic = dataReport.optString("topic");
                    report.host = dataReport.optString("host");
                }

                watchResponse.data_report = report;
                //上报数据---end
                watchResponse.report_extra = data.optString("report_extra");

                // Each filter entry is cast straight to String, so a non-string element throws
                // ClassCastException and ends in the 20002 error. When "filters" is absent, the
                // field keeps its default value.
                JSONArray filters = data.optJSONArray("filters");
                if (null != filters) {
                    List<String> filtersList = new ArrayList<>();
                    for (int i = 0; i < filters.length(); i++) {
                        filtersList.add((String) filters.get(i));
                    }
                    watchResponse.filters = filtersList;
                }

                // When "quality" is present, it is kept both as raw JSON text and as a list. For
                // example, ["SD","HD"] gives qualitiesjson ["SD","HD"] and qualities [SD, HD].
                // When it is absent, qualitiesjson becomes "[]" and qualities is not assigned.
                JSONArray qualityList = data.optJSONArray("quality");
                if (null != qualityList) {
                    watchResponse.qualitiesjson = qualityList.toString();
                    watchResponse.qualities = new ArrayList<>();
                    for (int i = 0; i < qualityList.length(); i++) {
                        watchResponse.qualities.add((String) qualityList.get(i));
                    }
                } else {
                    watchResponse.qualitiesjson = "[]";
                }
                // The success callback receives the untouched response text alongside the parsed
                // object, so callers can read fields that this parser does not map.
                callback.onWebinarInfoLoaded(json, watchResponse);
            } else {
                PelvadorCallback.ErrorCallback(callback, code, msg);
            }
        } catch (Exception e) {
            // Any exception while parsing becomes error 20002. This includes a missing "data"
            // object, which leaves data null.
            PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 下课
     * @param id                活动 ID
     * @param access_token      授权Token
     * @param callback          请求回调
     */
    @Override
    public void stopBroadcast(String id, String access_token, final RequestCallback callback) {
        // Both values are sent as given, with no empty-string substitution for null.
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("access_token",access_token);
        parameters.put("id",id);
        HttpDataSource.post("webinar/stop", "stop", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // With no callback there is nothing to deliver, so the method returns before
                // reading the body or touching the main-thread handler.
                if (null == callback) {
                    return;
                }
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the JSON "code" decides the outcome here; the HTTP status is not
                        // checked. A body that is not JSON, such as an error page, makes the
                        // JSONObject constructor throw, and that is reported as 20002.
                        try{
                            JSONObject jsonObject = new JSONObject(resultStr);
                            final String msg = jsonObject.optString("msg");
                            final int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callback.onSuccess();
                            } else {
                                PelvadorCallback.ErrorCallback(callback,code, msg);
                            }
                        }catch (Exception e){
                            PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交中奖信息
     * @param join_id          参与对象Id
     * @param lottery_id        抽奖Id
     * @param name              中奖人姓名
     * @param phone             中奖人电话
     * @param callback          结果回调
     */
    @Override
    public void submitLotteryInfo(String join_id, String lottery_id, String name, String phone, final RequestCallback callback) {
        // A null winner name or phone is sent as an empty string. join_id and lottery_id are sent
        // as given.
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("join_id",join_id);
        parameters.put("lottery_id",lottery_id);
        parameters.put("name",null != name ? name:"");
        parameters.put("phone",null != phone ? phone:"");
        HttpDataSource.post("webinar/setlotteryinfo", "setlotteryinfo", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // The outcome follows the same rule as stopBroadcast: JSON code 200 means
                        // success, any other code is forwarded with its msg, and a parse exception
                        // becomes 20002.
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            final String msg = jsonObject.optString("msg");
                            final int code = jsonObject.optInt("code");
                            if (code == 200) {
                                callback.onSuccess();
                            } else {
                                PelvadorCallback.ErrorCallback(callback,code, msg);
                            }
                        } catch (Exception e) {
                            PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests chat history for a webinar and delivers it as ChatInfo records through
     * dealChatHistoryResult. The all flag selects between the full history and the default subset,
     * as chosen by the server.
     */
    @Override
    public void getChatHistory(String join_id, String id, boolean all, final ChatServer.ChatRecordCallback chatRecordCallback) {
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("join_id",join_id);
        parameters.put("webinar_id",id);
        // The boolean is encoded as "1" or "0", because every parameter value is a string.
        parameters.put("show_all",all?"1":"0");
        HttpDataSource.post("webinar/chat-history", "chathistory", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        chatRecordCallback.onFailed(20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Unlike the other methods, the body is read before the callback is checked. When
                // chatRecordCallback is null, the text is read and then dropped without posting.
                final String resultStr = response.body().string();
                if (null != chatRecordCallback) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if(response.code()==200){
                                // A 200 HTTP status only means the transport succeeded.
                                // dealChatHistoryResult still checks the JSON code before building
                                // the list.
                                dealChatHistoryResult(resultStr,chatRecordCallback);
                            }else{
                                chatRecordCallback.onFailed(response.code(), response.message());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches one page of comment history. limit and pos are passed through as strings without
     * validation, and the result is handed to dealCommentData on the main thread.
     */
    @Override
    public void getCommentHistory(String join_id, String webinar_id, String limit, String pos, final ChatServer.ChatRecordCallback callback) {
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("join_id",join_id);
        parameters.put("webinar_id",webinar_id);
        parameters.put("limit",limit);
        parameters.put("pos",pos);
        HttpDataSource.post("webinar/comment-history", "commenthistory", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            dealCommentData(resultStr,callback);
                        }else{
                            callback.onFailed(response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Records a sign-in. The id argument is sent as webinar_id, and a null nickname is sent as an
     * empty name. On a 200 HTTP status, dealSignInData turns the JSON code into success or an
     * error.
     */
    @Override
    public void performSignIn(String id, String user_id, String nickName, String sign_id, final RequestCallback callback) {
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("webinar_id",id);
        parameters.put("user_id",user_id);
        parameters.put("name",null != nickName?nickName:"");
        parameters.put("sign_id",sign_id);
        HttpDataSource.post("webinar/sign-record", "sign-record", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            // HTTP 200 is required before the body's own code is examined. Any
                            // other HTTP status is reported with its status code and message.
                            dealSignInData(resultStr,callback);
                        }else{
                            PelvadorCallback.ErrorCallback(callback, response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a GET to the given URL and returns the raw body through onWebinarInfoLoaded with a
     * null WebinarInfo. Callers must parse the text themselves and must not expect a parsed object
     * here.
     */
    @Override
    public void getPublishURL(String url, final LoadWebinarInfoCallback callback) {
        HttpDataSource.get(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            callback.onWebinarInfoLoaded(resultStr, null);
                        }else{
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Behaves the same as getPublishURL: a GET to the given URL, with the raw body handed back
     * alongside a null WebinarInfo when the HTTP status is 200.
     */
    @Override
    public void getPublishToken(String url, final LoadWebinarInfoCallback callback) {
        HttpDataSource.get(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback, 20002, e.getMessage());
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            callback.onWebinarInfoLoaded(resultStr, null);
                        }else{
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                        }
                    }
                });
            }
        });

    }

    /**
     * Loads the question-and-answer list for a user in a webinar and parses it with parseJson on
     * the main thread.
     */
    @Override
    public void getAnswerList(String userId, String id, final ChatServer.ChatRecordCallback callback) {
        // An empty or null userId fails at once on the calling thread, with 20002 and no request
        // sent. Callers can therefore receive this error synchronously, before the method returns.
        if(TextUtils.isEmpty(userId)){
            callback.onFailed(20002, "userId error");
            return;
        }
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("user_id",userId);
        parameters.put("webinar_id",id);
        HttpDataSource.post("question/lists", "lists", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback){
                            callback.onFailed(20002, e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                final String resultStr = response.body().string();
                // The raw response text goes to the internal log before it is parsed.
                LogManager.innerLog(TAG,resultStr);
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            parseJson(resultStr,callback);
                        }else {
                            callback.onFailed(response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a hands-up action. The user id travels as join_uid and the int status travels as the
     * string parameter "type"; for example, status 1 is sent as "1". parseJsonForBase maps the
     * reply to success or an error.
     */
    @Override
    public void onHand(String user_id, String webinar_id, int status, final RequestCallback callback) {
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("join_uid",user_id);
        parameters.put("webinar_id",webinar_id);
        parameters.put("type",String.valueOf(status));
        HttpDataSource.post("interact/handsup", "handsup", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (null == callback){
                    return;
                }
                final String resultStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            parseJsonForBase(resultStr,callback);
                        }else {
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                        }
                    }
                });
            }
        });
    }

    /**
     * Tries the regular watch request first. On success it records the online count in the SDK
     * user info and delivers the WebinarInfo. If the watch request fails with one of the two
     * older-player error codes, it retries through interact/info and parses that reply with
     * parseJsonForInfo; all other errors are forwarded unchanged.
     */
    @Override
    public void getInteractiveInfo(final String id, final String name, final String email, String pass,
                                   String userId, final InteractiveDataSource.InteractiveCallback callback) {
        // Null pass and userId are turned into empty strings before the call. The record id is
        // always empty, because this flow never targets a recording.
        WebinarInfoRemote.getInstance().getWatchWebinarInfo(id, name,
                email, null == pass ? "" : pass,
                null == userId ? "" : userId, "",
                new LoadWebinarInfoCallback() {
                    @Override
                    public void onWebinarInfoLoaded(String resultStr, WebinarInfo webinarInfo) {
                        // A null WebinarInfo produces no callback at all. Only a parsed result
                        // updates user info and reaches onSuccess.
                        if (null != webinarInfo) {
                            String info = PelvadorSDK.getInstance().getmUserInfo();
                            if (!TextUtils.isEmpty(info)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(info);
                                    // Existing user info JSON is re-serialised with "pv" set to
                                    // the online count; for example, online 37 adds or replaces
                                    // "pv":37 and keeps every other key. If no user info is stored
                                    // yet, nothing is written.
                                    jsonObject.put("pv", webinarInfo.online);
                                    PelvadorSDK.getInstance().setUserInfo(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (null != callback) {
                                callback.onSuccess(webinarInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the two older-player error codes trigger the fallback request.
                        // Every other code goes straight to the caller's error path.
                        if (code != CoreApiConstant.ERROR_CODE_OLD_H5 && code != CoreApiConstant.ERROR_CODE_OLD_FLASH) {
                            PelvadorCallback.ErrorCallback(callback,code, msg);
                        }else{
                            // The fallback sends the same identity as the watch request, but under
                            // webinar_id. Here name and email are put into the map as given, while
                            // pass and userId again fall back to empty strings.
                            HashMap<String,String> parameters = new HashMap<>();
                            parameters.put("webinar_id",id);
                            parameters.put("name",name);
                            parameters.put("email",email);
                            parameters.put("pass",null != pass?pass:"");
                            parameters.put("user_id",null != userId?userId:"");
                            HttpDataSource.post("interact/info", "info", parameters, new Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    mDelivery.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                                        }
                                    });
                                }
                                @Override
                                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                    if (null == callback) {
                                        return;
                                    }
                                    final String resultStr = response.body().string();
                                    mDelivery.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(response.code()==200){
                                                parseJsonForInfo(resultStr,callback);
                                            }else {
                                                PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Answers an interaction invite. The status is sent as "type", and the endpoint name is also
     * repeated in the body as api_name. The reply is reduced to success or an error by
     * parseJsonForBase.
     */
    @Override
    public void replyInvitation(String user_id, String webinar_id, int status, final RequestCallback callback) {
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("join_uid",user_id);
        parameters.put("webinar_id",webinar_id);
        parameters.put("type",String.valueOf(status));
        parameters.put("api_name","reply-invite");
        HttpDataSource.post("interact/reply-invite", "reply-invite", parameters, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                final String resStr = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.code()==200){
                            parseJsonForBase(resStr,callback);
                        }else {
                            PelvadorCallback.ErrorCallback(callback,response.code(), response.message());
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds a reduced WebinarInfo from the interact/info reply, holding only the room, chat, VSS
     * and identity fields plus data_report. It requires a "data" object, because getJSONObject
     * throws when it is absent.
     */
    private void parseJsonForInfo(String data, InteractiveDataSource.InteractiveCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                WebinarInfo info = new WebinarInfo();
                info.enterToken = jsonData.optString("room_token");//互动加入房间Token;
                info.msg_server = jsonData.optString("msg_server");//聊天地址;
                info.msg_token = jsonData.optString("msg_token");//登录聊天Token
                info.join_id = jsonData.optString("join_uid");//加入房间id
                info.vss_room_id = jsonData.optString("vss_room_id");
                info.vss_token = jsonData.optString("vss_token");
                // webinar_id is read as a number and turned into text. For example, 123 becomes
                // "123", while a missing or non-numeric value becomes "0".
                info.webinar_id = String.valueOf(jsonData.optInt("webinar_id"));
                info.role_name = String.valueOf(jsonData.optString("role_name"));//用户类型
                info.nick_name = String.valueOf(jsonData.optString("nick_name"));//用户名
                // A new WebinarInfo's data_report is replaced with an empty Report when null, so
                // the field writes below and later readers have an object to use.
                if (info.data_report == null) {
                    info.data_report = new WebinarInfo.Report();
                }
                // The report fields are copied only when the key exists and holds an object. A key
                // that exists but holds some other value ends the method before any callback is
                // called.
                if (jsonData.has("data_report")) {
                    JSONObject dataReport = jsonData.optJSONObject("data_report");
                    if (dataReport == null) {
                        return;
                    }
                    info.data_report.topic = dataReport.optString("topic");
                    info.data_report.vtype = dataReport.optString("vtype");
                    info.data_report.guid = dataReport.optString("guid");
                    info.data_report.vfid = dataReport.optString("vfid");
                    info.data_report.vid = dataReport.optString("vid");
                    info.data_report.host = dataReport.optString("host");
                }
                callback.onSuccess(info);
            } else {
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduces a reply to success or failure from its JSON code alone. 200 calls onSuccess; any
     * other code calls onError with the body's msg.
     */
    private void parseJsonForBase(String resStr, RequestCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onError(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the question list into ChatInfo records. Each question is stored in questionData, and
     * its answer, when present, is nested inside it.
     */
    private void parseJson(String resStr, ChatServer.ChatRecordCallback callback) {
        List<ChatServer.ChatInfo> msgList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A missing or non-array "data" simply skips the loop, so the callback receives an
                // empty list rather than an error.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    ChatServer.ChatInfo msgInfo = new ChatServer.ChatInfo();
                    JSONObject jsObject = jsonArray.optJSONObject(i);
                    ChatServer.ChatInfo.QuestionData questionData = new ChatServer.ChatInfo.QuestionData();
                    questionData.id = jsObject.optString("id");
                    questionData.nick_name = jsObject.optString("nick_name");
                    questionData.content = jsObject.optString("content");
                    questionData.join_id = jsObject.optString("join_id");
                    questionData.created_at = jsObject.optString("created_at");
                    questionData.role_name = jsObject.optString("role_name");
                    questionData.avatar = jsObject.optString("avatar");
                    questionData.type = jsObject.optString("type");
                    // The answer is optional. Only an answer carries is_open, and a question
                    // without an "answer" object leaves questionData.answer unset.
                    JSONObject object = jsObject.optJSONObject("answer");
                    if (object != null) {
                        ChatServer.ChatInfo.QuestionData answerData = new ChatServer.ChatInfo.QuestionData();
                        answerData.id = object.optString("id");
                        answerData.avatar = object.optString("avatar");
                        answerData.nick_name = object.optString("nick_name");
                        answerData.content = object.optString("content");
                        answerData.join_id = object.optString("join_id");
                        answerData.created_at = object.optString("created_at");
                        answerData.role_name = object.optString("role_name");
                        answerData.is_open = object.optInt("is_open");
                        questionData.answer = answerData;
                    }
                    msgInfo.questionData = questionData;
                    msgList.add(msgInfo);
                }
                callback.onDataLoaded(msgList);
            } else {
                callback.onFailed(code, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds comment ChatInfo records from a history page. It maps sender fields, the @-mention
     * list, the text and an optional quoted reply. Any exception, including a missing "data" array
     * or a comment without a "data" object, is reported through onFailed as 20002.
     */
    private void dealCommentData(String resStr, ChatServer.ChatRecordCallback callback) {
        List<ChatServer.ChatInfo> msgList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject commentJson = jsonArray.optJSONObject(i);
                    ChatServer.ChatInfo msgInfo = new ChatServer.ChatInfo();
                    msgInfo.account_id = commentJson.optString("account_id");
                    msgInfo.id = commentJson.optString("id");
                    msgInfo.user_name = commentJson.optString("user_name");
                    msgInfo.avatar = commentJson.optString("avatar");
                    msgInfo.room = commentJson.optString("room");
                    msgInfo.time = commentJson.optString("time");
                    msgInfo.role = commentJson.optString("role_name");
                    // The stored role is kept as given, and a separate display name is derived
                    // from it by ChatServer.changeRoleToRoleName.
                    msgInfo.roleName = ChatServer.changeRoleToRoleName(msgInfo.role);
                    // Every history comment is tagged with the event "msg", the same type as a
                    // regular chat message.
                    msgInfo.event = "msg";
                    JSONObject commentData = commentJson.optJSONObject("data");
                    JSONArray atArray = commentJson.optJSONArray("atList");
                    List<ChatServer.ChatInfo.AtListBean> atBeans = new ArrayList<>();
                    if(null != atArray){
                        for(int x = 0; x<atArray.length(); x++){
                            JSONObject atJson = atArray.optJSONObject(x);
                            ChatServer.ChatInfo.AtListBean atBean = new ChatServer.ChatInfo.AtListBean();
                            atBean.nickName = atJson.optString("nickName");
                            atBean.accountId = atJson.optString("accountId");
                            atBean.index = atJson.optInt("index");
                            atBeans.add(atBean);
                        }
                    }
                    msgInfo.atList = atBeans;
                    ChatServer.ChatInfo.ChatData data = new ChatServer.ChatInfo.ChatData();
                    String original = commentData.optString("text");
                    // Mentions are stored with a "***" marker and shown with "@". For example,
                    // text "hi ***Tom" with an atList entry nickName "Tom" becomes "hi @Tom".
                    // Names that are not in atList are left untouched.
                    for(ChatServer.ChatInfo.AtListBean bean : atBeans){
                        original = original.replace("***" + bean.nickName , "@" + bean.nickName);
                    }
                    data.text = original;
                    msgInfo.msgData = data;

                    ChatServer.ChatInfo.ReplyMsg replyMsg = new ChatServer.ChatInfo.ReplyMsg();
                    // The reply fields come from differently named keys: sendId becomes
                    // account_id, nickName becomes user_name, roleName becomes role, and sendTime
                    // becomes time. The reply's "content" object must be present once a replyMsg
                    // object exists.
                    JSONObject replyData = commentJson.optJSONObject("replyMsg");
                    if(null != replyData){
                        replyMsg.type = replyData.optString("type");
                        replyMsg.avatar = replyData.optString("avatar");
                        replyMsg.account_id = replyData.optString("sendId");
                        replyMsg.user_name = replyData.optString("nickName");
                        replyMsg.role = replyData.optString("roleName");
                        replyMsg.roleName =  ChatServer.changeRoleToRoleName(replyMsg.role);

                        ChatServer.ChatInfo.ReplyMsg.Content replyDataContent = new ChatServer.ChatInfo.ReplyMsg.Content();
                        JSONObject replyContent = replyData.optJSONObject("content");
                        replyDataContent.type = replyContent.optString("type");
                        replyDataContent.textContent = replyContent.optString("text_content");
                        replyMsg.content = replyDataContent;
                        replyMsg.time = replyData.optString("sendTime");
                        msgInfo.replyMsg = replyMsg;
                    }else{
                        msgInfo.replyMsg = null;
                    }

                    if (null != msgInfo) {
                        msgList.add(msgInfo);
                    }
                }
                callback.onDataLoaded(msgList);
            } else {
                callback.onFailed(code, msg);
            }
        } catch (Exception e) {
            callback.onFailed(20002, e.getMessage());
        }
    }

    /**
     * 处理签到API结果，主线程
     * @param json 请求结果
     * @param callback 签到结果回调
     */
    private void dealSignInData(String json, final RequestCallback callback){
        // Runs on the main thread after an HTTP 200. JSON code 200 calls onSuccess, any other code
        // forwards the body's msg, and a body that cannot be parsed is reported as 20002.
        try{
            JSONObject jsonObject = new JSONObject(json);
            final String msg = jsonObject.optString("msg");
            final int code = jsonObject.optInt("code");
            if (code == 200) {
                callback.onSuccess();
            } else {
                PelvadorCallback.ErrorCallback(callback,code, msg);
            }
        }catch (Exception e){
            PelvadorCallback.ErrorCallback(callback,20002, e.getMessage());
        }
    }

    /**
     * 处理获取聊天历史记录API结果，主线程
     * @param json 请求结果
     */
    private void dealChatHistoryResult(String json,ChatServer.ChatRecordCallback callback){
        // Converts each record in "data" with ChatServer.getMessageInfo, passing false, and drops
        // records for which it returns null. A non-200 JSON code is forwarded, and any exception,
        // such as a missing "data" array, is reported as 20002.
        List<ChatServer.ChatInfo> msgList = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(json);
            final String msg = jsonObject.optString("msg");
            final int code = jsonObject.optInt("code");
            if(code == 200){
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.optJSONObject(i);
                    // Only non-null results are kept, so the delivered list can be shorter than
                    // the server's array.
                    ChatServer.ChatInfo msgInfo = ChatServer.getMessageInfo(record,false);
                    if (null != msgInfo) {
                        msgList.add(msgInfo);
                    }
                }
                callback.onDataLoaded(msgList);
            }else{
                callback.onFailed(code, msg);
            }
        }catch (Exception e){
            callback.onFailed(20002, e.getMessage());
            e.printStackTrace();
        }
    }
}
