/*
 * Runs a webinar watch screen that joins a session through PelvadorSDK.initWatch and then builds
 * the video area for live or playback. It creates or reuses chat, question, detail and document
 * fragments, then creates a live or playback fragment plus a presenter wired to those views and to
 * this activity. In return the activity acts as the presenter's WatchView for sign-in, lottery,
 * surveys, notices, raised hands and invitations to a mic/camera session. It also binds a Cling
 * UPnP service, collects MediaRenderer devices into a DevicePopu, and hands a picked device to the
 * presenter's dlnaPost. initView must run before initWatch, because the join call and its
 * callbacks use the tab bar that initView sets up.
 */
package com.pelvador.uilibs.watch;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.MessageLotteryData;
import com.pelvador.business.data.Survey;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business_support.dlna.DeviceDisplay;
import com.pelvador.uilibs.Param;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.WatchParam;
import com.pelvador.uilibs.chat.ChatFragment;
import com.pelvador.uilibs.chat.QuestionFragment;
import com.pelvador.uilibs.util.ActivityUtils;
import com.pelvador.uilibs.util.CircleView;
import com.pelvador.uilibs.util.DevicePopu;
import com.pelvador.uilibs.util.InvitedDialog;
import com.pelvador.uilibs.util.ShowLotteryDialog;
import com.pelvador.uilibs.util.SignInDialog;
import com.pelvador.uilibs.util.SignInView;
import com.pelvador.uilibs.util.SurveyPopu;
import com.pelvador.uilibs.util.SurveyPopuVss;
import com.pelvador.uilibs.util.TabIndexerLayout;
import com.pelvador.uilibs.util.PelvadorUtil;
import com.pelvador.uilibs.util.dialog.BaseInvitedFlowDialog;
import com.pelvador.uilibs.util.dialog.StartInvitedDialog;
import com.pelvador.uilibs.util.emoji.InputUser;
import com.pelvador.uilibs.util.emoji.InputView;
import com.pelvador.uilibs.util.emoji.KeyBoardManager;
import com.pelvador.uilibs.util.handler.WeakHandler;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.MarqueeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.ConnectableObservable;

import java.util.Arrays;
import java.util.Collection;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.FixedAndroidLogHandler;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.seamless.util.logging.LoggingUtil;

public class WatchActivity extends FragmentActivity implements WatchContract.WatchView {
    /**
     * Set only through setPresenter. The sign-in, survey, invitation and device-click handlers
     * call it directly, while the raise-hand click checks it for null first.
     */
    WatchContract.WatchPresenter mPresenter;
    public String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String TAG = "WatchActivity";

    private ImageView invitedExit;          //退出连麦
    private ImageView cameraSwitch;         //开启关闭摄像头
    private ImageView micSwitch;            //开关麦克风
    private ImageView cameraIndexSwitch;    //切换前后摄像头
    public QuestionFragment questionFragment;
    public ChatFragment chatFragment;
    /**
     * Only tab 1 and tab 2 change this value; tabs 0 and 3 leave it as it was. InputView's send
     * therefore goes to whichever of chat or Q&A was picked last.
     */
    public int chatEvent = 1;// 1=聊天，2=问答
    public WatchLiveFragment liveFragment;
    public WatchPlaybackFragment playbackFragment;
    private Fragment docFragment;
    private LinearLayout ll_detail;
    private FrameLayout contentChat, contentDoc, contentDetail, contentQuestion;
    /**
     * getDmrDevices uses this type to filter the UPnP registry.
     */
    public static final DeviceType DMR_DEVICE_TYPE = new UDADeviceType("MediaRenderer");
    /**
     * A single listener instance: it is added to the registry when the service connects and
     * removed in onDestroy.
     */
    private BrowseRegistryListener registryListener = new BrowseRegistryListener();
    private DevicePopu devicePopu;
    private TabIndexerLayout tabIndexerLayout;
    private FragmentManager fragmentManager;
    private WatchParam param;
    /**
     * Read from the intent extra "type", defaulting to 1. It also picks the SDK role, whether a
     * question fragment is created and which video fragment initWatch adds.
     */
    private int type;//观看的类型 type==1，直播，type==2,回放
    private CircleView mHand;
    private ShowLotteryDialog lotteryDialog;
    private SignInDialog signInDialog;
    private SignInView signInView;
    private InvitedDialog invitedDialog;
    private SurveyPopu popu;
    private SurveyPopuVss popuVss;
    private LinearLayout inactiveControllerWrapper;// 连麦时初始化设备各个控制按钮的容器
    private RelativeLayout localActiveView;
    /**
     * A new controller is made on each enterInteractive call; onDestroy releases the one held
     * last.
     */
    private ActiveAgreeFlowController activeFlowController;

    InputView inputView;
    /**
     * Points at this activity. It is set before initWatch so that the SDK callback can pass it to
     * the presenter and use it for toasts.
     */
    private WatchContract.WatchView watchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.watch_activity);
        ViewGroup.LayoutParams linearParams = findViewById(R.id.contentVideo).getLayoutParams();
        // Video height is width × 3 / 5; for example, a 1080-wide screen gives 648.
        linearParams.height = PhoneUtils.getScreenWidth(this) * 3 / 5;
        findViewById(R.id.contentVideo).setLayoutParams(linearParams);

        signInView = (SignInView) findViewById(R.id.signin_view);


        fragmentManager = getSupportFragmentManager();
        // Cast from the serialized "param" extra. The rest of onCreate and initWatch dereference
        // it.
        param = (WatchParam) getIntent().getSerializableExtra("param");
        type = getIntent().getIntExtra("type", 1);
        // After recreation the fragment manager has already restored these fragments, so each
        // lookup is non-null and nothing below adds a duplicate. On a fresh start all are null.
        docFragment = fragmentManager.findFragmentById(R.id.contentDoc);
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.contentChat);
        DetailFragment detailFragment = (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentDetail);
        questionFragment = (QuestionFragment) getSupportFragmentManager().findFragmentById(R.id.contentQuestion);
        // A restored video fragment has no presenter any more; it is dropped, so initWatch adds one
        // with its presenter instead of a second copy beside it.
        Fragment restoredVideo = fragmentManager.findFragmentById(R.id.contentVideo);
        if (restoredVideo != null) {
            fragmentManager.beginTransaction().remove(restoredVideo).commitNow();
        }
        // Must precede initWatch, whose first step hides a tab on tabIndexerLayout, and the send
        // listener set here reads chatFragment and questionFragment as they change.
        initView();
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(type, false);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), chatFragment, R.id.contentChat);
        }
        // The question fragment is only created for live watching (type 1). In playback it stays
        // null, and Q&A sends are dropped.
        if (questionFragment == null && type == 1) {
            questionFragment = QuestionFragment.newInstance(type, true);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), questionFragment, R.id.contentQuestion);
        }
        if (detailFragment == null) {
            DetailFragment detail = DetailFragment.newInstance(param.pelvadorDetailInfo, type);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), detail, R.id.contentDetail);
        }
        // Assigned before initWatch, because the success callback passes watchView into the
        // presenter constructors.
        this.watchView = this;

        findViewById(R.id.image_action_back).setOnClickListener(v -> onBackPressed());
        initWatch(param);

        // Sends Cling's java.util.logging output through FixedAndroidLogHandler before the UPnP
        // service starts.
        LoggingUtil.resetRootHandler(
                new FixedAndroidLogHandler()
        );
        // BIND_AUTO_CREATE starts the UPnP service if needed. The binder arrives later in
        // serviceConnection.onServiceConnected, and onDestroy unbinds it.
        bindService(
                new Intent(this, AndroidUpnpServiceImpl.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );

        PhoneUtils.immersive(this);
    }

    /**
     * Toggles the video between full screen height and the 3:5 size, judged by its current
     * measured height against half the screen height. On 1080×1920, 648 < 960 makes it 1920 and
     * returns true; the next call sees 1920 ≥ 960 and goes back to 648, returning false.
     */
    public boolean scaleVerticalVideoView() {
        View localSurfaceView = findViewById(R.id.contentVideo);
        int currentHeight = localSurfaceView.getHeight();
        ViewGroup.LayoutParams lp = findViewById(R.id.contentVideo).getLayoutParams();
        boolean isFullScreen = false;
        if (currentHeight < PhoneUtils.getScreenHeight(this) / 2) {
            isFullScreen = true;
            lp.height = PhoneUtils.getScreenHeight(this);
        } else {
            // The division happens first here, so the result can be up to 2 px shorter than
            // onCreate's width*3/5; for example, width 1084 gives 648 here but 650 there.
            lp.height = PhoneUtils.getScreenWidth(this) / 5 * 3;
            isFullScreen = false;
        }
        findViewById(R.id.contentVideo).setLayoutParams(lp);
        return isFullScreen;

    }

    public void initWatch(Param mParam) {
        // Uses the param field rather than mParam; the call from onCreate passes the same object.
        String email = PelvadorUtil.getEmail(param);
        String nickName = Build.BRAND + "手机用户";
        // Playback (or any type other than 1) joins with role 4, and live joins with role 1.
        int role = 4;
        if (type == 1) {
            role = 1;
        }
        // Tab index 2 is the Q&A tab. It is hidden here, overriding initView, until the loaded
        // info reports question_status 1.
        tabIndexerLayout.setIndexVisibility(2, View.GONE);
        PelvadorSDK.initWatch(mParam.watchId
                , email
                , ""
                , mParam.key
                , role
                , new WebinarInfoDataSource.LoadWebinarInfoCallback() {

                    @Override
                    public void onWebinarInfoLoaded(String msg, WebinarInfo info) {
                        // param is the same object later given to the presenter, so these writes
                        // are visible to it.
                        param.webinar_id = info.webinar_id;
                        tabIndexerLayout.setIndexVisibility(2, (info.question_status == 1) ? View.VISIBLE : View.GONE);
                        // A static field, so the join id is shared process-wide through
                        // PelvadorUtil.
                        PelvadorUtil.joinId = info.join_id;
                        // Status 2 only shows a toast; the fragments and presenter below are still
                        // created.
                        if (info.status == 2) {
                            watchView.showToast("还没开始直播");
                        }
                        // The filter list is replaced only when the response has at least one
                        // entry; a null or empty response keeps the existing list. param.filters
                        // must be non-null for clear().
                        if (info.filters != null && info.filters.size() > 0) {
                            param.filters.clear();
                            param.filters.addAll(info.filters);
                        }
                        // A restored document fragment is reused. Otherwise one is added with
                        // commit(), which runs asynchronously, so the presenter gets the instance
                        // before it is attached.
                        if (docFragment == null) {
                            docFragment = DocumentFragment.newInstance(true);
                            fragmentManager.beginTransaction().add(R.id.contentDoc, docFragment).commit();
                        }
                        // The null checks keep a repeated success callback from adding a second
                        // video fragment and presenter.
                        if (liveFragment == null && type == 1) {
                            if (info.notice != null && !TextUtils.isEmpty(info.notice.content)) {
                                param.noticeContent = info.notice.content;
                            }
                            liveFragment = WatchLiveFragment.newInstance(info);
                            ActivityUtils.addFragmentToActivity(
                                    getSupportFragmentManager(), liveFragment, R.id.contentVideo);
                            // The presenter is not stored here. docFragment must implement
                            // WatchContract.DocumentView, or this cast throws.
                            new WatchLivePresenter(liveFragment, (WatchContract.DocumentView) docFragment, chatFragment, questionFragment, watchView, param, info);
                        } else if (playbackFragment == null && type == 2) {
                            playbackFragment = WatchPlaybackFragment.newInstance(info);
                            ActivityUtils.addFragmentToActivity(
                                    getSupportFragmentManager(), playbackFragment, R.id.contentVideo);
                            // The playback presenter gets no question fragment, matching its
                            // absence in playback.
                            new WatchPlaybackPresenter(playbackFragment, (WatchContract.DocumentView) docFragment, chatFragment, watchView, param, info);
                        }
                        // Once info is loaded, the status background image is hidden.
                        findViewById(R.id.statuc_bg_img).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On every error the back button is shown so the user can still leave.
                        // Each of four specific codes picks its own layout and string resource,
                        // and any other code shows the SDK's message as a toast on the main
                        // looper.
                        findViewById(R.id.image_action_back).setVisibility(View.VISIBLE);
                        if (errorCode == 512536) {
                            findViewById(R.id.error_tip_tv).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.error_tip_tv)).setText(R.string.error_tip_playback_error);
                        } else if (errorCode == 512514) {
                            findViewById(R.id.pelvador_join_error_wrapper).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.error_info_tv)).setText("~" + getString(R.string.pelvador_join_error_tichu) + "~");
                            ((ImageView) findViewById(R.id.error_info_img)).setImageResource(R.mipmap.pelvador_join_forbiden);
                        } else if (errorCode == 512541) {
                            findViewById(R.id.pelvador_join_error_wrapper).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.error_info_tv)).setText("~" + getString(R.string.pelvador_join_error_renshu) + "~");
                            ((ImageView) findViewById(R.id.error_info_img)).setImageResource(R.mipmap.pelvador_join_renshu_enough);
                        } else if (errorCode == 512573) {
                            findViewById(R.id.error_tip_tv).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.error_tip_tv)).setText(R.string.error_tip_email_error);
                        } else {
                            ToastUtils.showInMainLooper(msg, getActivity());
                        }
                    }
                });
    }

    /*
    --- 定義監聽 ---
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e("Service ", "mUpnpServiceConnection onServiceConnected");
            // The binder returned by AndroidUpnpServiceImpl is the AndroidUpnpService interface.
            upnpService = (AndroidUpnpService) service;

            if (devicePopu != null) {
                // Clears any list left over from an earlier connection before the registry is
                // replayed.
                devicePopu.clear();
            }

            // The listener only reports later changes, so devices already in the registry are
            // replayed by the loop below.
            upnpService.getRegistry().addListener(registryListener);

            for (Device device : upnpService.getRegistry().getDevices()) {
                // Replayed devices go straight to deviceAdded, without the MediaRenderer check
                // that remoteDeviceAdded applies.
                registryListener.deviceAdded(device);
            }

            // Sends a UPnP search, so devices that answer arrive through remoteDeviceAdded.
            upnpService.getControlPoint().search();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // With the service cleared, getDmrDevices returns null and onDestroy skips removing
            // the listener.
            upnpService = null;
        }
    };
    private AndroidUpnpService upnpService;

    /**
     * 竖屏的全屏
     *
     * @param view
     */

    public boolean docFullAction(final ImageView view) {
        // Expands content_area to fill its parent when its height is under 4/5 of the screen, and
        // otherwise puts it back. The return value is false after expanding and true after
        // shrinking, and the icon and marquee follow it. On a 1920 screen the threshold is 1536: a
        // height of 1200 expands, returns false, shows live_doc_full_exit and calls
        // displayMarquee(false).
        boolean isFullScreen = false;
        // Both views must sit inside a RelativeLayout for these casts to succeed.
        RelativeLayout.LayoutParams linearDetailsParams = (RelativeLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) findViewById(R.id.pelvador_marquee_wrapper).getLayoutParams();

        int currentHeight = findViewById(R.id.content_area).getHeight();

        if (currentHeight < PhoneUtils.getScreenHeight(this) / 5 * 4) {//设置成全屏
            linearDetailsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearDetailsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            isFullScreen = false;
            // While expanded, the marquee wrapper sits above content_area; when shrunk it is
            // aligned to content_area's top instead.
            linearParams.addRule(RelativeLayout.ABOVE, R.id.content_area);
            linearParams.removeRule(RelativeLayout.ALIGN_TOP);
        } else {//设置为小窗口
            // Only ALIGN_PARENT_TOP is removed here; the ALIGN_PARENT_BOTTOM rule added when
            // expanding stays.
            linearDetailsParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            isFullScreen = true;
            linearParams.removeRule(RelativeLayout.ABOVE);
            linearParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_area);

        }
        view.setImageResource(isFullScreen ? R.mipmap.live_doc_full : R.mipmap.live_doc_full_exit);
        findViewById(R.id.content_area).setLayoutParams(linearDetailsParams);
        // Only one of the two video fragments exists for a given type, so each is null-checked.
        if (liveFragment != null) {
            liveFragment.displayMarquee(isFullScreen);
        }
        if (playbackFragment != null) {
            playbackFragment.displayMarquee(isFullScreen);
        }
        return isFullScreen;
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // Built with the keyboard heights saved earlier for portrait and landscape. The listener
        // below saves fresh heights when InputView reports them.
        inputView = new InputView(this, KeyBoardManager.getKeyboardHeight(this),
                KeyBoardManager.getKeyboardHeightLandscape(this));
        inputView.add2Window(this);
        inputView.setClickCallback(() -> {

        });
        inputView.setOnSendClickListener((msg, user) -> {
            // Routes by chatEvent. If the chosen fragment is null, as the question fragment is in
            // playback, the message is silently dropped.
            if (chatFragment != null && chatEvent == 1) {
                chatFragment.performSend(msg, chatEvent);
            } else if (questionFragment != null && chatEvent == 2) {
                questionFragment.performSend(msg, chatEvent);
            }
        });
        inputView.setOnHeightReceivedListener((orientation, height) -> {
            // Portrait stores the portrait height, and any other orientation stores the landscape
            // height.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                KeyBoardManager.setKeyboardHeight(this, height);
            } else {
                KeyBoardManager.setKeyboardHeightLandscape(this, height);
            }
        });


        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        contentDoc = (FrameLayout) findViewById(R.id.contentDoc);
        contentDetail = (FrameLayout) findViewById(R.id.contentDetail);
        contentChat = (FrameLayout) findViewById(R.id.contentChat);
        contentQuestion = (FrameLayout) findViewById(R.id.contentQuestion);
        tabIndexerLayout = (TabIndexerLayout) findViewById(R.id.radio_tabs_new);
        // The tabs are indexed 0 document, 1 chat, 2 Q&A, 3 detail. Each branch shows exactly one
        // content container and hides the other three.
        tabIndexerLayout.init(1, Arrays.asList("文档", "聊天", "问答", "简介"), index -> {
            if (index == 1) {
                chatEvent = 1;
                contentChat.setVisibility(View.VISIBLE);
                contentDoc.setVisibility(View.GONE);
                contentDetail.setVisibility(View.GONE);
                contentQuestion.setVisibility(View.GONE);
            } else if (index == 0) {
                contentDoc.setVisibility(View.VISIBLE);
                contentChat.setVisibility(View.GONE);
                contentDetail.setVisibility(View.GONE);
                contentQuestion.setVisibility(View.GONE);
            } else if (index == 2) {
                chatEvent = 2;
                contentDoc.setVisibility(View.GONE);
                contentDetail.setVisibility(View.GONE);
                contentQuestion.setVisibility(View.VISIBLE);
                contentChat.setVisibility(View.GONE);
            } else if (index == 3) {
                contentDoc.setVisibility(View.GONE);
                contentChat.setVisibility(View.GONE);
                contentQuestion.setVisibility(View.GONE);
                contentDetail.setVisibility(View.VISIBLE);
            }
        });

        mHand = (CircleView) findViewById(R.id.image_hand);
        // Forwards a raise-hand tap to the presenter, doing nothing until one has been set.
        mHand.setOnClickListener(view -> {
                    if (mPresenter != null) {
                        mPresenter.onRaiseHand();
                    }
                }
        );

        findViewById(R.id.notice_exit).setOnClickListener(view -> dismissNotice());

        // For live, the Q&A tab and chat are shown. initWatch, which runs right after, hides the
        // Q&A tab again until the info says questions are on.
        if (type == 1) {
            tabIndexerLayout.setIndexVisibility(2, View.VISIBLE);
            contentChat.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            contentChat.setVisibility(View.VISIBLE);
        }
        cameraSwitch = (ImageView) findViewById(R.id.live_invited_camera_switch);
        micSwitch = (ImageView) findViewById(R.id.live_invited_voice_switch);
        cameraIndexSwitch = (ImageView) findViewById(R.id.live_invited_camera_index_switch);
        invitedExit = (ImageView) findViewById(R.id.live_invited_exit);
        inactiveControllerWrapper = (LinearLayout) findViewById(R.id.inactive_wrapper);
        // The mic/camera controls stay hidden until enterInteractive's flow emits success.
        inactiveControllerWrapper.setVisibility(View.GONE);
    }

    @Override
    public void showChatView(boolean isShow, InputUser user, int limit) {
        // Only a positive limit is applied; zero or a negative value keeps the previous one.
        if (limit > 0) {
            inputView.setLimitNo(limit);
        }
        inputView.show(isShow, user);
    }

    @Override
    public void showSignIn(String signId, int countdownTime) {
        // The callback is replaced on each call so it captures the current signId; the value it
        // receives is ignored.
        signInView.setSignInCallBack(value -> {
            mPresenter.signIn(signId);
        });
        signInView.start(signId, countdownTime);
    }

    @Override
    public void dismissSignIn() {
        // Stops the inline countdown view and also closes the dialog form, if one exists.
        signInView.stop();
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
    }

    @Override
    public void showLottery(MessageLotteryData messageLotteryData) {
        // A single dialog is created lazily and reused for every later lottery.
        if (lotteryDialog == null) {
            lotteryDialog = new ShowLotteryDialog(this);
        }
        lotteryDialog.setLottery(messageLotteryData);
        lotteryDialog.show();
    }

    @Override
    public void showSurvey(String surveyUrl, String metrics) {
        // The popup and its listener are created once. Only code 2 is acted on; its dismissal is
        // posted to the main looper, so it runs on the UI thread whichever thread reports the
        // code.
        if (popuVss == null) {
            popuVss = new SurveyPopuVss(this);
            popuVss.setListener((code, msg) -> {
                switch (code) {
                    case 2:
                        new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                popuVss.dismiss();
                            }
                        });
                        break;
                }
            });
        }
        popuVss.loadView(surveyUrl, metrics);
        popuVss.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void showSurvey(Survey survey) {
        // Created once; each submit forwards the submitted flag and result to the presenter.
        if (popu == null) {
            popu = new SurveyPopu(this);
            popu.setOnSubmitClickListener((submitted, result) -> mPresenter.submitSurvey(submitted, result));
        }
        popu.setSurvey(survey);
        popu.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void dismissSurvey() {
        // Dismisses whichever survey popups have been created, web or native.
        if (popuVss != null) {
            popuVss.dismiss();
        }
        if (popu != null) {
            popu.dismiss();
        }
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showQAndA() {
        tabIndexerLayout.setIndexVisibility(2, View.VISIBLE);
    }

    @Override
    public void dismissQAndA() {
        tabIndexerLayout.setIndexVisibility(2, View.GONE);
    }

    /**
     * 改变屏幕方向
     */
    @Override
    public int changeOrientation() {
        // Any requested orientation other than portrait, including unspecified, switches to
        // portrait. So the first call on a screen still unspecified requests portrait, not
        // landscape. The return value is the newly requested orientation.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return getRequestedOrientation();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int id) {
        Toast.makeText(this,id,Toast.LENGTH_SHORT).show();

    }

    /**
     * 进入互动环节
     */
    @Override
    public void enterInteractive() {

        // The flow is subscribed before connect() is called, so nothing it emits is missed.
        // observeOn keeps all view updates on the main thread.
        activeFlowController = new ActiveAgreeFlowController();
        ConnectableObservable<ActiveAgreeFlowController.AgreeBean> obs = activeFlowController.start(this, param.watchId, PelvadorUtil.getEmail(param), param.loginName, param.key);
        obs.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            // On success the control bar appears, and each button is wired to the
                            // controller. The controller's callbacks update the mic and camera
                            // icons from their enabled state.
                            inactiveControllerWrapper.setVisibility(View.VISIBLE);
                            micSwitch.setOnClickListener(v -> activeFlowController.switchMic());
                            activeFlowController.registerMicCallback(enabled -> micSwitch.setImageDrawable(getResources().getDrawable(enabled ? R.drawable.img_round_audio_open : R.drawable.img_round_audio_close)));

                            cameraSwitch.setOnClickListener(v -> activeFlowController.switchCamera());
                            activeFlowController.registerCameraCallback(enabled -> cameraSwitch.setImageDrawable(getResources().getDrawable(enabled ? R.drawable.push_open_camera : R.drawable.push_close_camera)));

                            cameraIndexSwitch.setOnClickListener(v -> activeFlowController.switchCameraIndex());

                            // Both a user exit and an exit the controller reports itself hide the
                            // controls, but only when the reported flag is true.
                            invitedExit.setOnClickListener(v -> {
                                activeFlowController.exitInvite(exit -> {
                                    if (exit) {
                                        inactiveControllerWrapper.setVisibility(View.GONE);
                                    }
                                });
                            });
                            activeFlowController.setExitCallback(enabled -> {
                                if (enabled) {
                                    inactiveControllerWrapper.setVisibility(View.GONE);
                                }
                            });
                            // Waits 2000 ms, posted through micSwitch, before applying the video
                            // and voice choices carried in the emitted bean.
                            micSwitch.postDelayed(() -> activeFlowController.initDeviceState(bean.agreeVideo, bean.agreeVoice), 2000);
                        },
                        e -> {
                            // Any error in the flow hides the controls again.
                            inactiveControllerWrapper.setVisibility(View.GONE);
                        }
                );
        obs.connect();
    }

    /**
     * 刷新连麦人数
     *
     * @param handCount
     */
    @Override
    public void refreshHand(int handCount) {
        // Passes the new count to the hand button, which redraws with it.
        mHand.setTextAndInvalidate(handCount);
    }

    @Override
    public void showInvited() {

        // The reply codes sent to the presenter are 1 for agree, which also enters the interactive
        // session, 2 for decline and 3 for timeout.
        new StartInvitedDialog(this, new BaseInvitedFlowDialog.OptionCallBack() {
            @Override
            public void option(boolean agree) {
                if (agree) {
                    mPresenter.replyInvite(1);
                    enterInteractive();
                } else {
                    mPresenter.replyInvite(2);
                }
            }

            @Override
            public void timeout() {
                mPresenter.replyInvite(3);
            }
        });
    }


    @Override
    public void setOnlineNum(int pv) {
        // Playback has no live fragment and shows no online count.
        if (liveFragment != null) {
            liveFragment.setOnlineNum(pv);
        }
    }

    @Override
    public void notifyMsg(int notifyType) {
        // 1 marks the chat tab unread, 2 marks the Q&A tab, and 4 reveals the document tab. Any
        // other value is ignored.
        switch (notifyType) {
            case 1:
                tabIndexerLayout.setIndexUnreadState(1);
                break;
            case 2:
                tabIndexerLayout.setIndexUnreadState(2);
                break;
            case 4:
                tabIndexerLayout.setIndexVisibility(0, View.VISIBLE);
                break;
        }
    }

    @Override
    public void showNotice(String noticeInfo) {
        // Empty text and playback (type 2) never show the marquee.
        if (TextUtils.isEmpty(noticeInfo) || type == 2) {
            return;
        }
        findViewById(R.id.pelvador_marquee_wrapper).setVisibility(View.VISIBLE);
        ((MarqueeView) findViewById(R.id.pelvador_marquee_tv)).setContent(noticeInfo);
    }

    @Override
    public void dismissNotice() {
        findViewById(R.id.pelvador_marquee_wrapper).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles the change itself instead of being recreated.
        // The input panel is closed, and the video is resized for the new orientation.
        inputView.dismiss();
        scaleHorizontalVideoView();
    }

    /**
     * Sizes the video from the actual configuration orientation: landscape fills the screen
     * height, and anything else uses width / 5 * 3, for example 648 for a 1080-wide portrait
     * screen.
     */
    public boolean scaleHorizontalVideoView() {
        ViewGroup.LayoutParams lp = findViewById(R.id.contentVideo).getLayoutParams();
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        boolean isFullScreen = false;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            lp.height = PhoneUtils.getScreenHeight(this);
        } else {
            lp.height = PhoneUtils.getScreenWidth(this) / 5 * 3;
            isFullScreen = false;
        }
        findViewById(R.id.contentVideo).setLayoutParams(lp);
        return isFullScreen;
    }

    @Override
    public void onBackPressed() {
        // 竖屏关闭页面，横屏切换为竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeOrientation();
            return;
        }
        super.onBackPressed();
    }


    /**
     * 页面切换到后台，收起输入键盘
     */
    @Override
    protected void onUserLeaveHint() {
        if (null != inputView) {
            inputView.dismiss();
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only while the service is connected. unbindService always runs,
        // matching the bindService call in onCreate.
        super.onDestroy();
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(registryListener);
        }
        if (activeFlowController != null) {
            activeFlowController.release();
        }
        unbindService(serviceConnection);
    }

    @Override
    public void setPresenter(WatchContract.WatchPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Nullable
    public Collection<Device> getDmrDevices() {
        // Returns null while the UPnP service is not connected; otherwise returns only the
        // registry's MediaRenderer devices.
        if (upnpService == null)
            return null;
        return upnpService.getRegistry().getDevices(DMR_DEVICE_TYPE);
    }

    @Override
    public void showDevices() {
        // The same lazy creation happens in BrowseRegistryListener, since devices can be found
        // before this popup is first shown.
        if (devicePopu == null) {
            devicePopu = new DevicePopu(WatchActivity.this);
            devicePopu.setOnItemClickListener(new OnItemClick());
        }
        devicePopu.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissDevices() {
        if (devicePopu != null) {
            devicePopu.dismiss();
        }
    }

    class OnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is a DeviceDisplay. The presenter's dlnaPost uses it with the
            // current upnpService, and the control it returns goes back into the popup.
            DeviceDisplay dmr = (DeviceDisplay) parent.getItemAtPosition(position);
            devicePopu.setDmcControl(mPresenter.dlnaPost(dmr, upnpService));
        }
    }

    /**
     * Cling calls these callbacks on its own threads; deviceAdded and deviceRemoved move the work
     * to the UI thread. Discovery start/failure and local-device events are ignored.
     */
    protected class BrowseRegistryListener extends DefaultRegistryListener {

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex) {
        }

        @Override
        public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
            // Only remote devices of type schemas-upnp-org:MediaRenderer are added, while removals
            // below are forwarded for any remote device.
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                deviceAdded(device);
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, final RemoteDevice device) {
            deviceRemoved(device);
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
        }

        public void deviceAdded(final Device device) {
            // The popup is created here if needed, so devices found before showDevices are already
            // listed when it opens.
            runOnUiThread(() -> {
                if (devicePopu == null) {
                    devicePopu = new DevicePopu(WatchActivity.this);
                    devicePopu.setOnItemClickListener(new OnItemClick());
                }
                devicePopu.deviceAdded(device);
            });
        }

        public void deviceRemoved(final Device device) {
            runOnUiThread(() -> {
                if (devicePopu == null) {
                    devicePopu = new DevicePopu(WatchActivity.this);
                    devicePopu.setOnItemClickListener(new OnItemClick());
                }
                devicePopu.deviceRemoved(device);
            });
        }

    }

    @Override
    public Activity getActivity() {
        // Gives callers an Activity context; the error toast and scaleHorizontalVideoView use it.
        return this;
    }
}
