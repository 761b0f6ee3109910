/*
 * Contract for the watch screen: WatchView receives the interactive events (sign-in, lottery,
 * surveys, Q&A, notices, invites, hand counts, casting devices), WatchPresenter takes the viewer's
 * replies, and the document, detail, live and playback panes each get a narrow view interface with
 * its own setPresenter.
 */
package com.pelvador.uilibs.watch;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.business.data.Survey;
import com.pelvador.business_support.dlna.DMCControl;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.player.vod.VodPlayerView;
import com.pelvador.uilibs.BasePresenter;
import com.pelvador.uilibs.util.emoji.InputUser;

import org.fourthline.cling.android.AndroidUpnpService;

import java.util.List;

/**
 * 观看页各视图与 presenter 之间的约定
 */
public interface WatchContract {

    interface WatchView {
        /**
         * Same parameters as ChatContract.ChatPresenter.showChatView.
         */
        void showChatView(boolean emoji, InputUser user, int limit);

        /**
         * The same id and countdown pair that SignInView.start takes.
         */
        void showSignIn(String signId, int countdownTime);

        void dismissSignIn();

        void showLottery(MessageLotteryData messageLotteryData);

        /**
         * Survey URL plus extra parameters, the pair SurveyPopuVss.loadView takes; the Survey
         * overload is for the native form.
         */
        void showSurvey(String surveyUrl, String metrics);

        void showSurvey(Survey survey);

        void dismissSurvey();

        void showNetError();

        void showQAndA();

        void dismissQAndA();

        int changeOrientation();

        void showToast(String text);

        void showToast(int id);

        void enterInteractive();

        void refreshHand(int handCount);

        void showInvited();

        void setOnlineNum(int pv);

        void notifyMsg(int notifyType);

        void showNotice(String noticeInfo);

        void dismissNotice();

        void setPresenter(WatchPresenter presenter);

        void showDevices();

        void dismissDevices();

        Activity getActivity();
    }

    interface WatchPresenter extends BasePresenter {
        void submitSurvey(Survey survey, String result);

        /**
         * @param type 1 同意，2 拒绝，3 超时
         */
        void replyInvite(int type);

        void onRaiseHand();

        void signIn(String signId);

        /**
         * Returns the control for the chosen casting device, the type DevicePopu.setDmcControl
         * stops and starts.
         */
        DMCControl dlnaPost(DeviceDisplay device, AndroidUpnpService upnpService);

        void onDestroy();
    }

    interface DetailView {
        /**
         * Takes the base presenter type, unlike the other panes, which take WatchPresenter.
         */
        void setPresenter(BasePresenter presenter);
    }

    interface DocumentView {
        void setPresenter(WatchPresenter presenter);

        /**
         * 文档消息：带 h5DocView 的显示该视图，否则显示 doc/page
         */
        void showDoc(MessageServer.MsgInfo msgInfo);

        /**
         * 回放按时间点同步的文档，key 为 "empty" 时清空
         */
        void showDoc(String key, List<MessageServer.MsgInfo> msgInfos);
    }

    interface LiveView {
        void setPresenter(WatchPresenter presenter);

        RelativeLayout getWatchLayout();

        void setOnlineNum(int num);

        void setPlayState(boolean playing);
    }

    interface PlaybackView {
        void setPresenter(WatchPresenter presenter);

        VodPlayerView getPlayerView();

        void setPlayState(boolean playing);
    }
}
