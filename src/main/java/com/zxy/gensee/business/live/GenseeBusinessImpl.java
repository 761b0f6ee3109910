/*
 * Connects the host page's live-room commands to Gensee playback. initialize builds the shared
 * PcPlayerView; startLive parses a JSON array into genssInitBean, and startLivePlanB fetches the
 * room detail and lecturer status together and routes the result to one launch path. The stored
 * genseeDetailBean then decides whether chat and questions go to the in-page live controller
 * (pcLiveOptionInter) or to the VOD controller. Lifecycle calls reach whichever controllers exist,
 * each null-checked. initialize must run before toast, hideDoc, startLive, getCollect and
 * onConfigurationChanged, which use pcPlayerView without a check.
 */
package com.zxy.gensee.business.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.vod.VodSite;
import com.alritec.commonlib.businessbridge.live.LiveGenseeBusinessInter;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.zxy.gensee.GenseeLive;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.bean.RxGenseeBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.RequestController;
import com.zxy.gensee.business.live.controller.SDKChooser;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;

import org.json.JSONArray;
import org.json.JSONException;

public class GenseeBusinessImpl implements LiveGenseeBusinessInter {
    private PcPlayerView pcPlayerView;
    private VodImpl gsVodController;
    /**
     * Set by appPublish. The next onResume sends startUpStatus 0 and clears it, so that report
     * goes out once per publishing launch.
     */
    boolean intoMobilePublish = false;
    private LiveGenseeMessagerInter liveMessager;
    private PcLiveOptionInter pcLiveOptionInter;
    private GenseeDetailBean genseeDetailBean;
    private GenssInitBean genssInitBean;


    public GenseeBusinessImpl(LiveGenseeMessagerInter liveMessager) {
        this.liveMessager = liveMessager;
    }


    @Override
    public void initialize(Activity activity) {
        VodSite.init(activity, null);
        GenseeLive.initConfiguration(activity.getApplicationContext());

        // Only the first call builds the view and binds the message handler; every call re-runs
        // the VodSite and chat setup above.
        if (pcPlayerView == null) {
            pcPlayerView = new PcPlayerView(activity);
            // initView is posted to the UI thread, so it may still be pending when initialize
            // returns.
            activity.runOnUiThread(() -> pcPlayerView.initView());
            PcLiveMessageHandler.getInstance().setLivePlugin(liveMessager);
        }
    }

    @Override
    public void vod(Activity activity, String vodPwd, String liveId) {
        // Ignored until startLive has made the settings bean; genseeDetailBean can still be null
        // here if the detail reply has not arrived.
        if (genssInitBean == null)
            return;
        if (gsVodController == null) {
            // Created once through SDKChooser with the shared view, then reused by chat, lifecycle
            // and leave calls.
            gsVodController = SDKChooser.getInstance().getVodSdk(activity, pcPlayerView);
        }
        gsVodController.initVod(genseeDetailBean, genssInitBean, vodPwd, liveId);
    }

    @Override
    public void toast(String msg) {
        pcPlayerView.toast(msg);
    }

    @Override
    public void hideDoc(boolean hide) {
        // With no live controller yet, the docs count as empty.
        pcPlayerView.optionDoc(hide, pcLiveOptionInter != null ? pcLiveOptionInter.isDocsEmpty() : true);

    }

    @Override
    public void leaveLive() {
        // Releases in order: live controller, VOD controller with the shared view, the view
        // itself, then tells the page with LIVE_COLLECT. Neither controller field is cleared, so
        // later pause, resume or destroy calls still reach them.
        if (pcLiveOptionInter != null)
            pcLiveOptionInter.onRelease();
        if (gsVodController != null) {
            gsVodController.releaseVod(pcPlayerView);
        }
        if (pcPlayerView != null) {
            pcPlayerView.hidePlayer();
            pcPlayerView.releaseVod();
        }
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_COLLECT, "");
    }

    @Override
    public void startLive(String desc) {
        SDKChooser.getInstance().setSdk(SDKChooser.GENSEE_SDK);
        pcPlayerView.resizeLiveLayoutParams();
        // A new bean replaces any earlier one before parsing. If desc is not a JSON array the
        // exception is only printed, no request starts, and vod later sees an empty bean rather
        // than null.
        genssInitBean = new GenssInitBean();
        try {
            JSONArray initBean = new JSONArray(desc);
            parseInitBean(initBean);
            startLivePlanB();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chatLive(String msg, String msgId) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setRichText(msg);
        chatMsg.setId(msgId);
        chatMsg.setContent(msg);
        if (genseeDetailBean == null)
            return;
        // Status 2 sends the whole message to the live controller; any other status sends only its
        // text to the VOD controller.
        if (genseeDetailBean.getStatus() == 2) {
            // The live SDK exists only when the room plays in the page (terminal 0).
            if (pcLiveOptionInter != null)
                pcLiveOptionInter.chatLive(chatMsg);
        } else if (gsVodController != null) {
            gsVodController.chatMsg(chatMsg.getContent());
        }
    }

    @Override
    public void qaLive(String msg) {
        // Questions are dropped unless the room is at status 2 and a live controller exists.
        if (genseeDetailBean != null && genseeDetailBean.getStatus() == 2 && pcLiveOptionInter != null) {
            pcLiveOptionInter.qaAddLive(msg);
        }
    }

    @Override
    public void getCollect(boolean isCollect) {
        pcPlayerView.getCollect(isCollect);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        pcPlayerView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (pcLiveOptionInter != null)
            pcLiveOptionInter.onDestroy();
        if (gsVodController != null) {
            gsVodController.onDestroy();
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        if (pcLiveOptionInter != null)
            pcLiveOptionInter.onPause(multitasking);
        if (gsVodController != null) {
            gsVodController.onPause(multitasking);
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        if (pcLiveOptionInter != null)
            pcLiveOptionInter.onResume(multitasking);
        if (gsVodController != null) {
            gsVodController.onResume(multitasking);
        }
        // optString yields an empty string for a missing element, so after startLive has parsed
        // the array putmobileUrl is not null and intoMobilePublish decides.
        if (genssInitBean != null && genssInitBean.getPutmobileUrl() != null && intoMobilePublish) {
            intoMobilePublish = false;
            RequestController requestController = new RequestController(genssInitBean,
                    liveMessager.getActivity(), liveMessager);
            requestController.startUpStatus(0, result -> {
            });
        }
    }

    /**
     * Merges the parsed settings with the detail and lecturer replies. combineLatest emits only
     * once both requests have emitted, and publish lets the routing subscribers share that single
     * run, so each request is sent once, at connect.
     */
    private void startLivePlanB() {
        Observable<GenseeDetailBean> getDetail = Observable.create(emitter -> {
            RequestController requestController = new RequestController(genssInitBean,
                    liveMessager.getActivity(), liveMessager);
            requestController.getDetail(result -> {
                // If this callback never fires, combineLatest never emits and no launch path runs.
                emitter.onNext(GsonInstance.getIntance().fromJson(result, GenseeDetailBean.class));
                emitter.onComplete();
            });
        });
        Observable<Boolean> judgeLecture = Observable.create(emitter -> {
            RequestController requestController = new RequestController(genssInitBean,
                    liveMessager.getActivity(), liveMessager);
            requestController.judgeLecture(result -> {
                // Only the exact reply "true" marks the user as lecturer; any other reply counts
                // as false.
                emitter.onNext("true".equals(result));
                emitter.onComplete();
            });
        });

        Observable<GenssInitBean> initBean = Observable.just(genssInitBean);
        ConnectableObservable<RxGenseeBean> publish = Observable.combineLatest(initBean, getDetail,
                judgeLecture, (genseeInitBean, detailBean, isJudge) -> {
                    // Written into the shared genssInitBean, which pclive reads to choose the live
                    // SDK.
                    genseeInitBean.setLecture(isJudge);
                    return new RxGenseeBean(genseeInitBean, detailBean);
                }).publish();
        // Subscribed first, so genseeDetailBean is stored and sent to the page before any routing
        // subscriber runs; the launch runnables and chatLive read that field.
        publish.subscribe(rxGenseeBean -> {
            genseeDetailBean = rxGenseeBean.getGenseeDetailBean();
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, genseeDetailBean);
        });
        // The four filters split the one emission, and no two can match together: mobile
        // publishing below status 2 opens the publisher; mobile publishing at status 2 on terminal
        // 1 asks for confirmation; no mobile publishing at status 2 on terminal 1 opens the
        // viewer; status 2 on terminal 0 plays in the page. For example status 2, terminal 1, no
        // mobile publishing matches only the third; status 1 without mobile publishing starts
        // nothing.
        publish.filter(rxGenseeBean -> rxGenseeBean.getGenssInitBean().isMobilePublish() && rxGenseeBean.getGenseeDetailBean().getStatus() < 2).subscribe(rxGenseeBean ->
        {
            appPublish();
        });
        publish.filter(rxGenseeBean -> rxGenseeBean.getGenssInitBean().isMobilePublish() && rxGenseeBean.getGenseeDetailBean().getStatus() == 2 &&
                rxGenseeBean.getGenseeDetailBean().getPlayTerminal() == 1).subscribe(rxGenseeBean -> mobilePublishAction().run());
        publish.filter(rxGenseeBean -> !rxGenseeBean.getGenssInitBean().isMobilePublish() && rxGenseeBean.getGenseeDetailBean().getPlayTerminal() == 1
                && rxGenseeBean.getGenseeDetailBean().getStatus() == 2).subscribe(rxGenseeBean -> applive().run());
        publish.filter(rxGenseeBean -> rxGenseeBean.getGenseeDetailBean().getPlayTerminal() == 0
                && rxGenseeBean.getGenseeDetailBean().getStatus() == 2)
                .subscribe(rxGenseeBean -> pclive().run());
        // Requests start only here, after every subscriber is attached, so none misses the
        // emission.
        publish.connect();
    }

    private Runnable applive() {
        return () -> {
            // Sends the page back, then opens the Gensee screen on the UI thread as a viewer, not
            // a publisher.
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
            liveMessager.getActivity().runOnUiThread(() ->
                    GenseeLive.startLive(liveMessager.getActivity(),
                            new InitParamsProvider().initMobileParams(genssInitBean, genseeDetailBean, false), false));
        };
    }

    private Runnable pclive() {
        return () -> {
            // Only the margin resize goes to the main thread; the controller is created and
            // started on whichever thread delivered the combined result.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(() -> pcPlayerView.reSizeTopMargin(genssInitBean.getTopscale()));
            // Kept in pcLiveOptionInter so chat, questions, docs and lifecycle calls reach this
            // controller.
            pcLiveOptionInter = SDKChooser.getInstance().getLiveSDK(genssInitBean.isLecture(), liveMessager);
            pcLiveOptionInter.start(genssInitBean, genseeDetailBean, pcPlayerView);
        };
    }

    private Runnable mobilePublishAction() {
        return () -> liveMessager.getActivity().runOnUiThread(() ->
                new BaseCenterTipPop(liveMessager.getActivity(), new String[]{
                        liveMessager.getActivity().getString(R.string.gensee_crowded_tip),
                        liveMessager.getActivity().getString(R.string.gensee_tip_cancel),
                        liveMessager.getActivity().getString(R.string.gensee_tip_confirm)}, action -> {
                    // Only the "confirm" action opens the viewer screen; any other action sends
                    // the page back.
                    if ("confirm".equals(action)) {
                        applive().run();
                    } else {
                        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
                    }
                }));
    }

    private void appPublish() {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
        liveMessager.getActivity().runOnUiThread(() ->
                GenseeLive.startLive(liveMessager.getActivity(),
                        new InitParamsProvider().initMobileParams(genssInitBean, genseeDetailBean, true), true));
        // Set after the launch is posted, so the next onResume sends startUpStatus 0.
        intoMobilePublish = true;
        RequestController requestController = new RequestController(genssInitBean,
                liveMessager.getActivity(), liveMessager);
        // Status 1 and the enter URL are sent; both replies are ignored.
        requestController.startUpStatus(1, result -> {
        });
        requestController.enterUrl(result -> {
        });
    }


    private void parseInitBean(JSONArray initBean) {
        // Elements are read by position with opt methods, so a short or mistyped array gives
        // defaults instead of an exception: empty string, false, 0 or NaN. For example a
        // 15-element array leaves enterUrl empty and topscale NaN.
        genssInitBean.setAccessUrl(initBean.optString(0));
        genssInitBean.setHostUrl(initBean.optString(1));
        genssInitBean.setPutmobileUrl(initBean.optString(11));
        genssInitBean.setId(initBean.optString(3));
        genssInitBean.setCookie(initBean.optString(4));
        genssInitBean.setName(initBean.optString(5));
        genssInitBean.setCollect(initBean.optString(2));
        genssInitBean.setBaseUrl(initBean.optString(7));
        genssInitBean.setNumber(initBean.optString(8));
        genssInitBean.setMobilePublish(initBean.optBoolean(10));
        genssInitBean.setUserId(initBean.optString(12));
        genssInitBean.setJudgeLecture(initBean.optString(13));
        genssInitBean.setUid(initBean.optLong(14));
        genssInitBean.setEnterUrl(initBean.optString(15));
        genssInitBean.setTopscale((float) initBean.optDouble(16));
    }

}
