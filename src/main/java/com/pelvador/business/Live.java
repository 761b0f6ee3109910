/*
 * Base for live-stream watching on top of Watch: it keeps the player settings (VR flag and head
 * tracking, draw modes, watermark) and reads feature flags from webinarInfo, with fixed defaults
 * when that info is absent. initWH creates the player view lazily, only once a positive video size
 * is known, and inserts it into videoContainer. Settings changed earlier are stored in fields and
 * applied at that point. Chat, messaging and definition handling are left to subclasses, and the
 * nested Builder picks the subclass from a type string.
 */
package com.pelvador.business;

import android.widget.RelativeLayout;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.player.stream.play.IVHVideoPlayer;
import com.pelvador.player.stream.play.impl.VHVRVideoPlayerView;
import com.pelvador.player.stream.play.impl.VHVideoPlayerView;

import java.util.HashMap;

import org.json.JSONObject;

abstract class Live extends Watch {

    protected int buffSeconds;
    /***开始播放连接超时*/
    protected int connectTimeout;


    protected RelativeLayout videoContainer;
    /**
     * Both start at zero, so the first valid size passed to initWH always counts as a change.
     */
    protected int videoWidth=0,videoHeight=0;
    protected boolean VR=false;
    protected int VRDrawMode=0;
    public boolean isVR() {
        return VR;
    }
    public boolean isVRHeadTracker() {
        return VRHeadTracker;
    }
    /**
     * The value is always stored, so a VR player created later in initWH picks it up. It is pushed
     * at once only when the current view is a VR player.
     */
    public void setVRHeadTracker(boolean VRHeadTracker) {
        this.VRHeadTracker = VRHeadTracker;
        if(videoView!=null){
            if(videoView instanceof VHVRVideoPlayerView){
                VHVRVideoPlayerView player=(VHVRVideoPlayerView)videoView;
                player.setIsHeadTracker(VRHeadTracker);
            }
        }
    }
    protected boolean VRHeadTracker=false;

    protected IVHVideoPlayer videoView;

    /**
     * Without a player yet, the new scale type is applied when initWH creates the plain player.
     */
    @Override
    public void setScaleType(int scaleType){
        super.setScaleType(scaleType);
        if(videoView!=null){
            videoView.setDrawMode(scaleType);
        }
    }
    protected String waterMarkUrl="";
    protected int waterMarkGravity =0;
    protected float waterMarkAlpha =0f;

    /**
     * Returns an empty string instead of null when no webinar info is loaded yet.
     */
    public String isInteractive() {
        if(webinarInfo==null){
            return "";
        }
        return webinarInfo.is_interact;
    }

    public String isAllowHand() {
        if(webinarInfo==null){
            return "";
        }
        return webinarInfo.hands_up;
    }

    /**
     * Without webinar info, documents count as in use (true), while the whiteboard below defaults
     * to false.
     */
    public boolean isUseDoc() {
        if(webinarInfo==null){
            return true;
        }
        return webinarInfo.use_doc==1;
    }

    /***
     * 是否使用了白板
     */
    public boolean isUseBoard() {
        if(webinarInfo==null){
            return false;
        }
        return webinarInfo.use_white_board ==1;
    }
    /**
     * Changes are dropped when webinarInfo is null, so calling this before the info loads has no
     * effect.
     */
    public void setIsUseBoard(int use_white_board){
        if(webinarInfo!=null){
            webinarInfo.use_white_board=use_white_board;
        }
    }
    public void setIsUseDoc(int use_doc){
        if(webinarInfo!=null){
            webinarInfo.use_doc=use_doc;
        }
    }

    public void setVRDrawMode(int VRDrawMode) {
        this.VRDrawMode = VRDrawMode;
        if(videoView!=null&&videoView instanceof VHVRVideoPlayerView){
            videoView.setDrawMode(VRDrawMode);
        }
    }
    /**
     * Builds a new map on every call with keys SD, HD, UHD and A mapped to each definition's valid
     * value. Returns null when webinarInfo is missing.
     */
    public HashMap<String,Integer> getDefinitionAvailable() {
        if(webinarInfo==null){
            return null;
        }
        HashMap<String,Integer> definitionMap=new HashMap<>();
        definitionMap.put("SD",webinarInfo.SD.valid);
        definitionMap.put("HD",webinarInfo.HD.valid);
        definitionMap.put("UHD",webinarInfo.UHD.valid);
        definitionMap.put("A",webinarInfo.A.valid);
        return definitionMap;
    }

    public abstract String getDefinition();

    public abstract void setPCSwitchDefinition();

    public abstract void replyInvitation( String webinarId, int status, RequestCallback requestCallback);
    @Override
    public void initWH(int width, int height) {
        // A zero or negative dimension is ignored, so no player is created from an unknown size.
        if(width<=0 || height<=0){
            return;
        }
        // Repeating the same size, for example 1280x720 twice, does nothing the second time.
        if(width!=videoWidth || height!=videoHeight){
            videoWidth =width;
            videoHeight =height;
            if(videoView !=null){
                videoView.setDrawMode(scaleType);
            }else{
                // A VR player gets VRDrawMode and the head-tracker setting. A plain player gets
                // scaleType.
                if(VR){
                    videoView = new VHVRVideoPlayerView(context);
                    videoView.setDrawMode(VRDrawMode);
                    VHVRVideoPlayerView vr=(VHVRVideoPlayerView)videoView;
                    vr.setIsHeadTracker(VRHeadTracker);
                }else{
                    videoView = new VHVideoPlayerView(context);
                    videoView.setDrawMode(scaleType);
                }
                // videoContainer must be non-null here, since the new view is added to it.
                videoContainer.addView((VHVideoPlayerView)videoView);
            }
        }
    }


    public abstract void onRaiseHand(String webinarId, int status, RequestCallback callback);

    /**
     * 发送聊天消息
     *
     * @param content  消息内容
     * @param callback 该方法返回
     */
    public abstract void sendChat(String content, RequestCallback callback);
    /***
     * 发送提问消息
     */
    public abstract void sendQuestion(String content, RequestCallback callback);
    /***
     * 发送自定义消息
     */
    public abstract void sendCustom(JSONObject content, RequestCallback callback);


    /***
     * 连接聊天服务器
     */
    public abstract void connectChatServer();
    /***
     * 断开聊天服务器
     */
    public abstract void disconnectChatServer();
    /***
     * 连接自定义消息服务器
     */
    public abstract void connectMsgServer();
    /***
     * 断开自定义消息服务器
     */
    public abstract void disconnectMsgServer();


    /**
     * 获取聊天记录
     *
     * @param id       消息id
     * @param callback 该方法返回
     */
    public abstract void acquireChatRecord(int id,ChatServer.ChatRecordCallback callback);

    /**
     * 获取聊天记录
     *
     * @param isNext   判断是上一页还是下一页
     * @param callback 该方法返回
     */
    public abstract void acquireChatRecord(boolean isNext, ChatServer.ChatRecordCallback callback);


    static class Builder extends WatchLive.Builder{
        public Live buildLive(String type) {
            // Context is required, and at least one of container or player view must be set.
            if ((context == null) )
                throw new IllegalArgumentException("context can not be null");
            if (( videoContainer==null && videoView ==null))
                throw new IllegalArgumentException("containerLayout and playView can not both be null");
            // Any other type, including null, falls through to WatchLiveH5New.
            if("h5".equals(type)){
                return new WatchLiveH5(this);
            }else if("flash".equals(type)){
                return new WatchLiveFlash(this);
            }else{
                return new WatchLiveH5New(this);
            }
        }
    }
}
