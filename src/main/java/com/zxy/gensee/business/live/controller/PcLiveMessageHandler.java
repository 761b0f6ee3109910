/*
 * A process-wide singleton that forwards typed messages to the JavaScript layer through the plugin
 * given to setLivePlugin. Each message is a type code from the constants below plus a payload
 * object. Sends are serialized on the instance monitor. setLivePlugin has to run before any send,
 * because until then mLivePlugin is null and the call on it throws.
 */
package com.zxy.gensee.business.live.controller;

import com.gensee.routine.UserInfo;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;

import java.util.HashMap;
import java.util.Map;

public class PcLiveMessageHandler {
    public static final String LIVE_TIP = "0";//错误信息
    public static final String LIVE_DETAIL = "1";//初次获取直播信息的返回
    public static final String LIVE_CHAT ="3";//聊天信息
    public static final String LIVE_QA ="4";//问答消息
    public static final String LIVE_BACK ="5";//退出直播
    public static final String LIVE_SHARE ="6";//分享
    public static final String LIVE_COLLECT ="7";//收藏
    public static final String LIVE_CANCEL_QA ="8";//取消发送状态
    public static final String LIVE_INPUT ="9";//输入状态
    public static final String LIVE_JS_TOAST ="10";//调用toast
    public static final String LIVE_CANCEL_VOD ="11";//回放播放失败应该退出
    public static final String LIVE_CHAT_JINYAN ="12";//聊天禁音
    public static final String LIVE_QA_JINYAN ="13";//qa聊天禁音
    public static final String LIVE_ALL_CHAT_JINYAN ="14";//聊天禁音
    public static final String LIVE_ALL_QA_JINYAN ="15";//qa聊天禁音
    LiveGenseeMessagerInter mLivePlugin;
    /**
     * Reused payload for chat: it is cleared and refilled for every chat message, so the plugin
     * receives the same map object each time.
     */
    Map<String,Object> msgMap=new HashMap<>();
    private PcLiveMessageHandler(){}
    public static PcLiveMessageHandler getInstance(){
        return Holder.pcLiveMessageHandler;
    }

    public void setLivePlugin(LiveGenseeMessagerInter livePlugin){
        mLivePlugin=livePlugin;
    }

    public void sendMsgToJs(String type, Object msg){
        synchronized (this){
            mLivePlugin.sendMessageToJS(type,msg);
        }
    }

    /**
     * Holds the same monitor as sendMsgToJs, so clearing, filling and sending msgMap cannot
     * interleave with another chat call.
     */
    public synchronized void sendChatMsgToJs(UserInfo info, String chat,String richMsg){
            msgMap.clear();
            msgMap.put("userInfo",info);
            msgMap.put("chatMsg",chat);
            msgMap.put("richMsg","");
        sendMsgToJs(LIVE_CHAT,msgMap);
    }

    private static class Holder{
        private static PcLiveMessageHandler pcLiveMessageHandler=new PcLiveMessageHandler();
    }
}
