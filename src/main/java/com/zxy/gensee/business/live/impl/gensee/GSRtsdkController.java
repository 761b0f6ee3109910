/*
 * Drives an interactive room session through RtSdk. RtNewImpl serves as the room object and is
 * registered with each of the six callback setters that start calls. start binds the page views,
 * builds RtComp and the RequestController, sends the live detail to the web page and starts
 * initialisation, but only for a detail with status 2. onInited then joins the room with the
 * parameter string it receives. Action methods go through mRtSdk, document checks query its
 * document module, and errors become toasts. onRelease lowers a raised hand, drops the RtComp
 * callback, leaves the room and releases the SDK.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.media.IVideoIndication;
import com.gensee.net.RtComp;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.RequestController;
import com.zxy.gensee.business.live.impl.BasePcLiveOption;
import com.zxy.gensee.business.live.impl.gensee.implement.RtNewImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.gensee.utils.DemoConfig;

import java.util.List;

public class GSRtsdkController extends BasePcLiveOption {

    private InitParam mInitParam;
    private RtSdk mRtSdk;
    private RtNewImpl mRt;
    private LiveGenseeMessagerInter mLivePlugin;
    GenssInitBean mGenssInitBean;
    private final Activity mActivity;
    private RtComp rtComp;
    PcPlayerView mPcPlayerView;
    /**
     * Set through setSelf; in rooms that are not training rooms, getQAInfo compares question
     * owners against its id.
     */
    private UserInfo self;
    private RequestController requestController;

    public GSRtsdkController(LiveGenseeMessagerInter livePlugin) {
        this.mLivePlugin = livePlugin;
        this.mActivity = livePlugin.getActivity();
    }

    @Override
    public void start(GenssInitBean genssInitBean, GenseeDetailBean detail, PcPlayerView pcPlayerView) {
        this.mGenssInitBean = genssInitBean;
        this.mPcPlayerView = pcPlayerView;
        mPcPlayerView.start(this);
        mPcPlayerView.start(genssInitBean, detail);
        // RtNewImpl is made before the UI-thread block, which asks it for the RtSdk and registers
        // it with every callback setter, so all room events land in one object.
        mRt = new RtNewImpl(mActivity, this);
        mLivePlugin.getActivity().runOnUiThread(() -> {
            mRt.setVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            mRt.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());

            mRtSdk = mRt.getRtSdk();
            mRtSdk.setQACallback(mRt);
            mRtSdk.setChatCallback(mRt);
            mRtSdk.setVideoCallBack(mRt);
            mRtSdk.setAsCallBack(mRt);
            mRtSdk.setLodCallBack(mRt);
            mRtSdk.setDocCallback(mRt);
            // RtComp is given the application context rather than the activity, and it reports to
            // mRt.
            rtComp = new RtComp(mActivity.getApplicationContext(), mRt);

            requestController = new RequestController(mGenssInitBean, mActivity, mLivePlugin);
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, detail);
            // This call must follow the RtComp creation because it uses rtComp. For a detail whose
            // status is not 2 it returns at once, and nothing is initialised.
            initPcPublishParams(detail);
            mPcPlayerView.showPlayer();
        });
    }

    @Override
    public void chatLive(ChatMsg chatMsg) {
        mRtSdk.chatWithPublic(chatMsg, null);
    }

    @Override
    public void qaAddLive(String content) {
        mRtSdk.qaAddQuestion(content, null);
    }

    @Override
    public boolean isDocsEmpty() {
        // Asks the document module on each call instead of keeping a flag, so it only works once
        // start has set mRtSdk.
        return mRtSdk.getDocModule().getDocs().isEmpty();
    }

    @Override
    public void setSelf(UserInfo self) {
        this.self = self;
    }

    @Override
    public void onInited(String rtParam) {
        GenseeLog.d("GenseeController", "rtParam = " + rtParam);
        // The room is joined only here, after the initialisation step has produced rtParam; the
        // first argument is passed empty.
        mRt.joinWithParam("", rtParam);
    }

    @Override
    public void onErr(int code) {
        GenseeLog.d("GenseeController", "onErr = " + code);
        mActivity.runOnUiThread(() -> AlertUtil.toast(mActivity, getErrMsg(code)));
    }

    @Override
    public void roomHandup() {
        // Raising passes an empty string and lowering passes false. In both cases the image and
        // toast change only on success.
        mRtSdk.roomHandup("", (code, errId, errMsg) -> {
            if (code) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(true);
                    ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.hand_up_suc));
                });
            }
        });
    }

    @Override
    public void roomHanddown() {
        mRtSdk.roomHanddown(false, (code, errId, errMsg) -> {
            if (code) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(false);
                    ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.cancel_hand_up_suc));
                });
            }
        });
    }

    @Override
    public void showDoc() {
        List<PduDoc> docs = mRtSdk.getDocModule().getDocs();
        mPcPlayerView.showDoc(docs.isEmpty());
    }

    @Override
    public void hideDoc() {
        List<PduDoc> docs = mRtSdk.getDocModule().getDocs();
        mPcPlayerView.hideDoc(docs.isEmpty());
    }

    @Override
    public void cameraLive(boolean activeCamera) {
        mPcPlayerView.cameraLive(activeCamera);
    }

    @Override
    public void getQAInfo(QaQuestion qaQuestion, int type) {
        // In a training room, type 0 questions pass the filter; in other rooms only the user's own
        // questions pass. Types 1 and 2 always pass, type 3 only sends its id with status 1, and
        // any other type is ignored. The type 0 branch reads mInitParam, which only
        // initPcPublishParams sets, for a status 2 detail, and it reads self, which setSelf sets.
        if (type == 0) {
            if (mInitParam.getServiceType() == ServiceType.TRAINING) {
                genseeQaFilter(qaQuestion, type);
            } else {
                if (qaQuestion.getLlQuestionOwnerId() == self.getId()) {
                    genseeQaFilter(qaQuestion, type);
                } else {
                    return;
                }
            }
        } else if (type == 1 || type == 2) {
            genseeQaFilter(qaQuestion, type);
        } else if (type == 3) {
            sendQaStatus(qaQuestion.getStrQuestionId(), "1");
        }
    }

    @Override
    public void refreshUI() {
        mPcPlayerView.refreshUI();
    }

    @Override
    public void setOriginVideo(boolean isOriginVideo) {
        mPcPlayerView.setOriginVideo(isOriginVideo);
    }

    @Override
    public void setOriginAs(boolean isOriginAs) {
        mPcPlayerView.setOriginAs(isOriginAs);
    }

    @Override
    public void setOriginLop(boolean isOriginLop) {
        mPcPlayerView.setOriginLop(isOriginLop);
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onDocOpenOrCloes(boolean isopen) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    public void initPcPublishParams(GenseeDetailBean detail) {
        // 仅状态为2时初始化
        if (2 != detail.getStatus()) {
            return;
        }
        // Builds mInitParam, then starts RtComp with the init param held by DemoConfig, and
        // finally starts and shows the player view and provides the light.
        mInitParam = new InitParamsProvider().initPcPublishParams(mGenssInitBean, detail);
        rtComp.initWithGensee(DemoConfig.getIns().getInitParam());
        mPcPlayerView.start(mGenssInitBean, detail);
        mPcPlayerView.showPlayer();
        LigthProvider.getInstance().provideLight(mActivity);
    }

    @Override
    public void liveTip(String tip) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_TIP, tip);
    }

    @Override
    public void closeMic() {
    }

    @Override
    public void onDestroy() {
    }

    private String getErrMsg(int code) {
        String msg;
        // -108: 第三方验证失败
        if (code == -108) {
            msg = ResourceUtils.getString(mActivity, R.string.third_error);
        } else {
            msg = ResourceUtils.getString(mActivity, R.string.init_code) + code
                    + ResourceUtils.getString(mActivity, R.string.code_explain);
        }
        return msg;
    }

    @Override
    public void onRelease() {
        // A raised hand is lowered first, while mRtSdk can still be used. The release callback is
        // empty, so its result is not used, and mRt and mRtSdk keep their references afterwards.
        if (mPcPlayerView.isHandup()) {
            roomHanddown();
        }
        if (rtComp != null) {
            rtComp.setCallback(null);
            rtComp = null;
        }
        if (mRt != null) {
            mRt.leave(false);
        }
        if (mRtSdk != null) {
            mRtSdk.release((code, errId, errMsg) -> {
            });
        }
        LigthProvider.getInstance().releaseLight();
    }
}
