/*
 * Bridges the player to a DispatchSwitch and turns the switch's callbacks into DispatchListener
 * events. onStart calls DispatchSwitch.Start with the definition and stream type. The switch asks
 * for data through OnDispatchWithUrl, which runs an async GET; the body, or the default URLs on
 * failure, goes back through SetDispatchData. The switch then calls OnStartWithUrl, which emits
 * event -260 with the play URL. Player events travel the other way through setPlayEvent, and
 * onStart and release synchronize on the switch object.
 */
package com.pelvador.player;

import android.text.TextUtils;

import com.pelvador.dispatchswitch.DispatchSwitch;

/**
 * 处理与servers通信、调度流程
 */
public class LocalDispatch implements DispatchSwitch.DispatchSwitchDelegate {
    private static final String TAG = "LocalDispatch";
    private DispatchSwitch mDispatchSwitch = null;
    public String mDispatchURL="";
    public String mDefaultURLS="";
    /**
     * Definition passed to Start; OnStartWithUrl overwrites it with the definition the switch
     * chose.
     */
    public String mCurrentDPI="same";
    public String mCurrentStreamType = "rtmp_url";
    private int mBufferSeconds = 10;
    private DispatchListener dispatchListener;

    public LocalDispatch() {
        mDispatchSwitch = new DispatchSwitch();
        mDispatchSwitch.SetDelegate(this);
    }

    public void setDispatchListener(DispatchListener dispatchListener) {
        this.dispatchListener = dispatchListener;
    }

    public void onStart(String dispatchUrl,String defaultUrls) {
        // When this check passes, the stored URLs are cleared through reset and replaced before
        // restarting; otherwise the old URLs are kept and dispatch just restarts.
        if (mDispatchURL != dispatchUrl) {
            reset();
            mDispatchURL = dispatchUrl;
            mDefaultURLS = defaultUrls;
        }
        onStart();
    }
    public void onStart(String currentDPI) {
        mCurrentDPI = currentDPI;
        onStart();
    }

    public void onStart() {
        if (mDispatchSwitch != null) {
            synchronized (mDispatchSwitch) {
                // Only the 916crop definition calls Init before Start, with the no-switch
                // original-resolution model; every other definition goes straight to Start.
                if (mCurrentDPI.equals("916crop")) {
                    mDispatchSwitch.Init(DispatchSwitch.PelvaDorDispatchSwitchModel.kPelvaDorNoSwitchOriginalResolutionModel.getValue());
                }
                mDispatchSwitch.Start(mCurrentDPI,mCurrentStreamType);
            }
        }
    }

    public void stop() {
        if (mDispatchSwitch != null) {
            mDispatchSwitch.Stop();
        }
    }

    public void reset()
    {
        mDefaultURLS = "";
        mDispatchURL = "";
        if (mDispatchSwitch != null) {
            mDispatchSwitch.Reset();
        }
    }


    public void release() {
        if (mDispatchSwitch != null) {
            synchronized (mDispatchSwitch){
                // Checked again inside the lock, so a second release that was waiting on the lock
                // finds null and skips stopping and deleting.
                if (mDispatchSwitch != null) {
                    mDispatchSwitch.Stop();
                    reset();
                    mDispatchSwitch.DeleteDispatchSwitch();
                    mDispatchSwitch = null;
                }
            }
        }
    }

    public void setPlayEvent(int event, String msg) {
        if (mDispatchSwitch != null) {
            mDispatchSwitch.SetPlayEvent(event, msg);
        }
    }

    @Override
    public String GetDispatchUrl() {
        return mDispatchURL;
    }

    @Override
    public String GetDefaultPlayUrls() {
        // Always empty; the default URLs reach the switch only through SetDispatchData when the
        // dispatch request fails.
        return "";
    }

    @Override
    public void OnStartWithUrl(String playUrl, String currentDPI) {
        mCurrentDPI = currentDPI;
        sendEvent(-260, currentDPI, playUrl);
    }

    public String getOriginalUrl(){
       // This method and pushMsgInfo use the switch without a null check, so they must be called
       // before release nulls it.
       return mDispatchSwitch.GetOriginalUrl();
    }


    @Override
    public void OnDispatchWithUrl(String url) {
        getDispatchURL(url, mDefaultURLS);
    }

    @Override
    public void OnStopPlay() {
        if (dispatchListener != null) {
            dispatchListener.onStop();
        }
    }

    @Override
    public void OnSupportResolutions(String supportResolution) {
        sendEvent(-261, supportResolution, "");
    }

    @Override
    public void OnPlayEvent(int event, String msg) {
        if (dispatchListener != null) {
            dispatchListener.onEvent(event, msg, "");
        }
    }

    @Override
    public int GetBufferTimeSec() {
        return mBufferSeconds;
    }


    private void sendEvent(int event , String msg , String extra){
        if (dispatchListener != null){
            dispatchListener.onEvent(event, msg,extra);
        }
    }

    public void pushMsgInfo(){
        mDispatchSwitch.PushMsgInfo();
    }


    private void getDispatchURL(String dispatchUrl,final String defaultUrls)
    {
        // defaultUrls is captured when the request starts, so a reset before the reply still hands
        // the earlier defaults to the switch.
        AsyncHttpsURLConnection connection = new AsyncHttpsURLConnection(dispatchUrl, new AsyncHttpsURLConnection.VhHttpsURLCallBack() {
            @Override
            public void onSuccess(String response) {
                mDispatchSwitch.SetDispatchData(response);
            }

            @Override
            public void onError(int responseCode, String responseMsg) {
                // On a non-200 reply, a timeout or an I/O failure the default URLs are used as the
                // dispatch data.
                mDispatchSwitch.SetDispatchData(defaultUrls);
            }
        });
        connection.get();
    }

    public  boolean resumeAble()
    {
        // This is true while a dispatch URL is set; reset() clears it, which makes a later resume
        // a no-op.
        return !TextUtils.isEmpty(mDispatchURL);
    }
}
