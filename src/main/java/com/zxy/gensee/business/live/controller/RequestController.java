/*
 * Wraps the HTTP calls a live session makes, building each URL or form from the GenssInitBean and
 * sending through the HttpUtils instance for the activity. Each request hands the raw response
 * body string to a SucCallBack on success. Most failures go to the JavaScript layer as LIVE_TIP
 * messages through the plugin. judgeErrorCode turns known SDK error codes into localized tip texts
 * in the same way.
 */
package com.zxy.gensee.business.live.controller;

import android.app.Activity;

import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.http.HttpUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenssInitBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class RequestController {
    private GenssInitBean mGenssInitBean;
    private Activity mActivity;
    private LiveGenseeMessagerInter livePlugin;
    /**
     * The activity supplies both the HttpUtils instance and the string resources read by
     * judgeErrorCode; the plugin receives every tip this class sends.
     */
    public RequestController(GenssInitBean genssInitBean, Activity activity, LiveGenseeMessagerInter livePlugin){
        mGenssInitBean=genssInitBean;
      mActivity=activity;
      this.livePlugin=livePlugin;
    }

    /**
     * Posts genseeId to the access URL. The callback runs only on success; a failure goes to JS
     * as LIVE_TIP and the callback is not called.
     */
    public void getAccess(final SucCallBack sucCallBack){
        HashMap<String,String> map=new HashMap<>();
        // The form carries only the room id, under the key genseeId.
        map.put("genseeId",mGenssInitBean.getId());
        HttpUtils.getInsatance(mActivity).simplePostRequest(mGenssInitBean.getAccessUrl(),map,new HttpUtils.HttpCallback(){
            @Override
            public void sucCallback(Response response) throws IOException {
                // OkHttp's string() reads and closes the body, so the callback receives the only
                // copy of the text.
                sucCallBack.callBack(response.body().string());
            }

            @Override
            public void failedCallback(String err) {
                livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, err);
            }
        });
    }

    /**
     * Sends a PUT to putmobileUrl with the id appended directly, with no separator in between, and
     * the form field playTerminal set to the decimal text of status; for example, status 2 gives
     * "2".
     */
    public void startUpStatus(int status, final SucCallBack sucCallBack){
        HashMap map=new HashMap<>();
        map.put("playTerminal",status+"");
        HttpUtils.getInsatance(mActivity).putRequest(mGenssInitBean.getPutmobileUrl()+mGenssInitBean.getId(),map,new HttpUtils.HttpCallback(){
            @Override
            public void sucCallback(Response response) throws IOException {
                sucCallBack.callBack(response.body().string());
            }

            @Override
            public void failedCallback(String err) {

            }
        });
    }

    /**
     * GETs hostUrl, then File.separator, then the id; on Android the separator is "/", so hostUrl
     * "h" and id "7" give "h/7".
     */
    public void getDetail(final SucCallBack sucCallBack){
        HttpUtils.getInsatance(mActivity).getRequest(mGenssInitBean.getHostUrl()+ File.separator+mGenssInitBean.getId(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                sucCallBack.callBack(response.body().string());
            }

            @Override
            public void failedCallback(String err) {
                // The error text from HttpUtils is passed to JS unchanged, and sucCallBack is not
                // run.
                livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, err);
            }
        });
    }

    /**
     * Same URL pattern as getDetail, but rooted at enterUrl.
     */
    public void enterUrl(final SucCallBack sucCallBack){
        HttpUtils.getInsatance(mActivity).getRequest(mGenssInitBean.getEnterUrl()+File.separator+mGenssInitBean.getId(), new HttpUtils.HttpCallback(){
            @Override
            public void sucCallback(Response response) throws IOException {
                sucCallBack.callBack(response.body().string());
            }

            @Override
            public void failedCallback(String err) {
                livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, err);
            }
        });
    }

    /**
     * Posts the same genseeId form as getAccess, but to the URL from getJudgeLecture.
     */
    public void judgeLecture(final SucCallBack sucCallBack){
        String url=mGenssInitBean.getJudgeLecture();
        HashMap<String,String> map=new HashMap<>();
        map.put("genseeId",mGenssInitBean.getId());
        HttpUtils.getInsatance(mActivity).simplePostRequest(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                sucCallBack.callBack(response.body().string());
            }

            @Override
            public void failedCallback(String err) {
                livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, err);
            }
        });
    }

    /**
     * Compares the code against a fixed list of seven values. A listed code sends its string
     * resource to JS as LIVE_TIP and returns true; any other code sends nothing and returns false.
     * For example, 40305 sends the over_num text and returns true, while 0 returns false.
     */
    public boolean judgeErrorCode(long errorCode){
        if(errorCode==40305){
            String message= mActivity.getResources().getString(R.string.over_num);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==900005){
            String message= mActivity.getResources().getString(R.string.no_resource);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==40314){
            String message= mActivity.getResources().getString(R.string.net_is_weak);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==40304){
            String message= mActivity.getResources().getString(R.string.create_gensee_failed);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==40901){
            String message= mActivity.getResources().getString(R.string.the_man_no_access);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==40308){
            String message= mActivity.getResources().getString(R.string.no_this_resource);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }else if(errorCode==40309){
            String message= mActivity.getResources().getString(R.string.no_access_to_this_resource);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,message);
            return true;
        }
        return false;
    }

    /**
     * Receives the whole response body as one string, and is called only when HttpUtils reports
     * success.
     */
    public interface  SucCallBack{
        void callBack(String response);
    }
}
