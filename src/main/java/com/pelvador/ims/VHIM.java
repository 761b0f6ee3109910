/*
 * Wraps one chat channel. The channel id and access token given to the constructor are the
 * defaults for every send and query. join() registers the object with the SDK singleton, and
 * leave() unregisters it. Pushed frames arrive through the IVHService callbacks onMessage and
 * onConnectStateChanged, which route them to the registered listeners. Outgoing calls build a JSON
 * body and hand it to VHAPI or VHIMApi. SendCallback and GetCallback turn okhttp results into
 * Callback or ResultCallback calls posted to a main-looper Handler, so those callbacks run on the
 * main thread.
 */
package com.pelvador.ims;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvador.framework.VHAPI;
import com.pelvador.framework.PelvadorSDK;
import com.pelvador.framework.connect.IVHService;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ims.message.IBody;
import com.pelvador.ims.message.IVHMessage;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogReporter;
import com.pelvador.message.ConnectServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VHIM implements IVHService {
    private static final String TAG = "VHIM";
    /**
     * Receives decoded chat frames; while it is null, frames are still parsed but nothing is
     * delivered.
     */
    private OnMessageListener mMessageListener ;
    /**
     * Receives connection state changes; while it is null, they are dropped.
     */
    private PelvadorConnectService.OnConnectStateChangedListener mOnConnectChangedListener;
    /**
     * Default channel id and token for every call; an IVHMessage can override either one with a
     * non-empty value of its own.
     */
    private String mChannelId;
    private String mAccessToken;
    /**
     * Bound to the main looper at construction, so network results reach callers on the UI thread
     * whichever thread built this object.
     */
    private Handler mHandler;
    /**
     * Body type values written under IBody.TYPE_KEY; sendMsg(content, type, context, callback)
     * maps each one to the body key that carries the content.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_DISABLE = "disable";
    public static final String TYPE_PERMIT = "permit";
    public static final String TYPE_DISABLE_ALL = "disable_all";
    public static final String TYPE_PERMIT_ALL = "permit_all";
    /**
     * Service types passed to VHAPI: bodies built here go out as service_im, and raw custom
     * strings go out as service_custom.
     */
    public static final String TYPE_CHAT = "service_im";
    public static final String TYPE_ONLINE = "service_online";
    public static final String TYPE_CUSTOM = "service_custom";
    public static final String TYPE_JOIN = "Join";
    public static final String TYPE_LEAVE = "Leave";


    /**
     * 消息接收回调
     * @param listener
     */
    public void setOnMessageListener(OnMessageListener listener) {
        this.mMessageListener = listener;
    }

    /**
     * 连接状态监听
     * @param listener
     */
    public void setOnConnectChangedListener(PelvadorConnectService.OnConnectStateChangedListener listener){
        this.mOnConnectChangedListener = listener;
    }

    /**
     * 聊天服务初始化
     * 开始链接聊天服务需调join方法
     * @param channelId 频道Id
     * @param accessToken 房间单独的token
     */
    public VHIM(String channelId, String accessToken) {
        mChannelId=channelId;
        mAccessToken=accessToken;
        mHandler = new Handler(Looper.getMainLooper());
        // Reports the channel id to LogReporter as soon as the object is built, before any join.
        trackInitEvent();
    }

    /**
     * 请求加入聊天服务
     * @return 是否加入成功
     */
    public boolean join() {
     // Registration is left to the SDK singleton, which receives this object as the IVHService;
     // the returned flag comes from it unchanged.
     return   PelvadorSDK.getInstance().join(this);
    }

    /**
     * 离开加入聊天服务
     * @return 是否成功离开
     */
    public boolean leave() {
        // Listeners are cleared before unregistering, so frames arriving during teardown are not
        // delivered; they stay null after a later join() unless they are set again.
        mMessageListener = null;
        mOnConnectChangedListener = null;
        return  PelvadorSDK.getInstance().leave(this);
    }

    @Override
    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public void onConnectStateChanged(ConnectServer.State state, int code) {
        if (mOnConnectChangedListener!=null) mOnConnectChangedListener.onStateChanged(state,code);
    }

    @Override
    public void onMessage(String message) {
        // Null or empty frames are ignored before any parsing.
        if (TextUtils.isEmpty(message)) return;
        try {

            JSONObject msgJson = new JSONObject(message);
            // A frame with a non-empty text field is unwrapped: the URL-decoded text replaces the
            // whole message. For example {"text":"%7B%22event%22%3A%22Join%22%7D"} becomes
            // {"event":"Join"}. A frame without text is kept as received.
            String text = msgJson.optString("text");
            if (!TextUtils.isEmpty(text)) {
                message = URLDecoder.decode(text);
            }
            L.e(TAG,"onMessage: "+message);
            // The unwrapped string must itself be a JSON object; otherwise the JSONException skips
            // delivery entirely.
            JSONObject frame = new JSONObject(message);
            if (mMessageListener!=null){
                // Routing order: a Join event goes to onChannelStatus, a frame whose service_type
                // is service_document is dropped, and every other frame goes to onMessage.
                if (frame.has("event")&&frame.optString("event").equals("Join")){
                    //Join事件作为频道状态消息推送
                    mMessageListener.onChannelStatus(message);
                }else if("service_document".equals(frame.optString("service_type"))){

                    //屏蔽文档消息
                }else {
                    mMessageListener.onMessage(message);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送简单消息
     */
    public void sendMsg(String content, final Callback callback) {
        // Builds {type: text, text_content: content} and sends it as service_im with an empty room
        // id.
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put(IBody.TYPE_KEY, TYPE_TEXT);
            bodyJson.put(IBody.TEXT_CONTENT_KEY, content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        VHAPI.sendMsg(bodyJson.toString(), mAccessToken, TYPE_CHAT,mChannelId, "", new SendCallback(callback));
    }

    /**
     *
     * @param iVHMessage 创建的iVHMessage对象
     * @param callback 回调对象
     */
    public void sendMsg(IVHMessage iVHMessage, final Callback callback) {
        // A message with no body is logged and not sent, and its callback is never invoked.
        if (iVHMessage.getBody() !=null){
            String accesstoken = iVHMessage.getAccessToken();
            String channelId = iVHMessage.getChannelId();
            // An empty token or channel id on the message falls back to this instance's value.
            // Room id, noAudit and context come only from the message and are passed through by
            // this longer VHAPI overload.
            VHAPI.sendMsg(iVHMessage.getBody().getBodyStr(), TextUtils.isEmpty(accesstoken)? mAccessToken:accesstoken, iVHMessage.getMessageType(), TextUtils.isEmpty(channelId)? mChannelId:channelId, iVHMessage.getRoomId(), iVHMessage.getNoAudit(), iVHMessage.getContext(), new SendCallback(callback));
        }else {
            L.e(TAG,"body is null,please check your message ");
        }
    }

    /**
     * 带原始用户数据的文本消息
     * @param content 原始消息
     * @param context 后台用context字段
     * @param callback
     */
    public void sendMsgWithContext(String content, String context, final Callback callback){
        // Always builds a text body; context is passed to the send call alongside the body, not
        // placed inside it.
        sendMsg(content,TYPE_TEXT,context,callback);
    }
    /**
     * 发送多类型消息
     */
    public void sendMsg(String content, String type, String context,final Callback callback) {
        JSONObject bodyJson = new JSONObject();
        try {
            // An empty type is written to the body as text.
            if (!TextUtils.isEmpty(type)) {
                bodyJson.put(IBody.TYPE_KEY, type);
            } else {
                bodyJson.put(IBody.TYPE_KEY, TYPE_TEXT);
            }
            // Each type puts content under its own key. For example, type image with content u
            // gives {type:image, image_url:u}. Disable and permit put it under target_id, while
            // disable_all, permit_all and any unlisted type send only the type.
            switch (type) {
                case TYPE_TEXT:
                    bodyJson.put(IBody.TEXT_CONTENT_KEY, content);
                    break;
                case TYPE_IMAGE:
                    bodyJson.put(IBody.IMAGE_URL_KEY, content);
                    break;
                case TYPE_LINK:
                    bodyJson.put(IBody.LINK_URL_KEY, content);
                    break;
                case TYPE_VIDEO:
                    bodyJson.put(IBody.VIDEO_URL_KEY, content);
                    break;
                case TYPE_VOICE:
                    bodyJson.put(IBody.VOICE_URL_KEY, content);
                    break;
                case TYPE_DISABLE:
                    bodyJson.put(IBody.TARGET_ID_KEY, content);
                    break;
                case TYPE_PERMIT:
                    bodyJson.put(IBody.TARGET_ID_KEY, content);
                    break;
                case TYPE_DISABLE_ALL:
                    break;
                case TYPE_PERMIT_ALL:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }if (TextUtils.isEmpty(context)){
            VHAPI.sendMsg(bodyJson.toString(), mAccessToken, TYPE_CHAT,mChannelId, "", new SendCallback(callback));
        }else {
            VHAPI.sendMsg(bodyJson.toString(), mAccessToken, TYPE_CHAT,mChannelId, "", "0", context,new SendCallback(callback));
        }

    }

    /**
     * 发送多类型消息
     */
    public void sendMsg(String content, String type, final Callback callback) {
        // The empty context selects the shorter VHAPI send path.
        sendMsg(content, type, "", callback);
    }

    /**
     * 发送图文消息，images为图片地址列表
     */
    public void sendImageText(String content, List<String> images, final Callback callback) {
        JSONObject bodyJson = new JSONObject();
        JSONArray objects=null;
        try {
            // The image list becomes a JSON array under image_urls, next to text_content, with
            // body type image. For example ["a","b"] is sent as "image_urls":["a","b"].
            objects = new JSONArray(images);
            bodyJson.put(IBody.TYPE_KEY, TYPE_IMAGE);
            bodyJson.put(IBody.TEXT_CONTENT_KEY, content);
            bodyJson.put(IBody.IMAGE_URLS_KEY, objects);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VHAPI.sendMsg(bodyJson.toString(), mAccessToken, TYPE_CHAT,mChannelId, "", new SendCallback(callback));
    }

    /**
     * 发送自定义消息
     * @param content 自定义数据 需自己去解析（服务类型为service_custom）
     */
    public void sendCustomMsg(String content,final Callback callback){
        // Content is sent as the body exactly as given, with no JSON wrapping or type key added.
        VHAPI.sendMsg(content, mAccessToken,TYPE_CUSTOM,mChannelId, "", new SendCallback(callback));
    }

    /**
     * 设置频道信息
     * @param content
     * @param value
     * @param callback
     */
    public void setChannelMsg(String content, String value ,final Callback callback){
        // SendCallback reports only success, or the server's code and msg; any data the server
        // returns is not passed on.
        VHIMApi.setChannel( mChannelId,content,value,mAccessToken,new SendCallback(callback));
    }

    /**
     * 获取在线用户列表
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void getUserList(int pageNum, int pageSize,final ResultCallback callback){
        // GetCallback delivers the response's data object, serialized to a string, on success.
        VHIMApi.getUserIdList( mChannelId, mAccessToken,pageNum,pageSize, new GetCallback(callback));
    }

    /**
     * 获取历史消息
     * @param type 消息类型
     * @param pageNum 页码
     * @param pageSize 每页多少条
     * @param userId 用户id
     * @param nickName 昵称
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param orderType 排序类型
     * @param callback 结果回调
     */
    public void getHistoryList(String type,int pageNum,int pageSize,String userId,String nickName,
                               String startTime,String endTime,String orderType,final ResultCallback callback){
        VHIMApi.getHistoryList(mChannelId,type,pageNum,pageSize,userId,nickName,startTime,endTime,orderType, mAccessToken, new GetCallback(callback));
    }


    private void trackInitEvent() {
        JSONObject params = new JSONObject();
        try {
            params.put("channelId", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReporter.getInstance().onCollection("2006",params);
    }

    /**
     * Adapts okhttp's background callback to Callback. An IOException becomes onFailure(-1, ...).
     * A JSON body whose code is 200 becomes onSuccess, and any other code passes code and msg
     * through. Every call is posted to mHandler.
     */
    private class SendCallback implements okhttp3.Callback {
        private Callback callback;

        public SendCallback(final Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(-1, "error network,please try later！");
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (callback != null) {
                ResponseBody body = response.body();
                // The body is read here on the okhttp thread; only the resulting string crosses to
                // the main thread.
                final String result = body.string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body, or one that is not a JSON object, produces no
                            // callback at all.
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject=new JSONObject(result);
                                    // optInt gives 0 when code is missing, which counts as a
                                    // failure; optString then gives an empty msg.
                                    int code=jsonObject.optInt("code");
                                    if (code==200){
                                        callback.onSuccess();
                                    }else {
                                        String msg = jsonObject.optString("msg");
                                        callback.onFailure(code,msg);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            }
        }
    }

        /**
         * Same threading and error mapping as SendCallback, but success delivers the data object
         * serialized to a string.
         */
        private class GetCallback implements okhttp3.Callback {
            private ResultCallback callback;

            public GetCallback(final ResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, "error network,please try later！");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    final String result = body.string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject=new JSONObject(result);
                                    int code=jsonObject.optInt("code");
                                    JSONObject data=jsonObject.optJSONObject("data");
                                    if (code==200){
                                        callback.onSuccess(data.toString());
                                    }else {
                                        String msg = jsonObject.optString("msg");
                                        callback.onFailure(code,msg);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }

    /**
     * 自定义回调方法
     */
    public interface Callback {

        /**
         * Called on the main thread; a failure code of -1 means the request failed at the network
         * level, and any other code is the server's.
         */
        void onSuccess();

        void onFailure(int code, String msg);
    }
    /**
     * 自定义回调方法
     */
    public interface ResultCallback {

        /**
         * Called on the main thread; result is the data object of the response as a JSON string.
         */
        void onSuccess(String result);

        void onFailure(int code, String msg);
    }
    /**
     * OnMessage 监听器 接口
     */
    public interface OnMessageListener {
        /**
         * 聊天服务 消息推送
         * @param message
         */
        void onMessage(String message);

        /**
         * Receives frames whose event is Join, in place of onMessage.
         */
        void onChannelStatus(String message);

    }
}
