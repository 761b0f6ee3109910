/*
 * Builds and drives a player overlay that is added on top of an Activity's content: a big area
 * holding the video view, a small area holding the document view, a cover image, control buttons,
 * and, for on-demand playback, an inflated controller bar with a seek bar and time labels.
 * initView must run first, because nearly every other method uses the views it looks up. Most
 * public methods post their work to the UI thread with runOnUiThread. Clicks go through onClick,
 * which sends messages to the web side, toggles orientation, or calls the live option or vod
 * controller. Shared flags (origin, local, isTab, isVod, isVodDocDis) decide what is visible: the
 * video, the no-data tip and the document area.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.LiveConstants;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.SDKChooser;
import com.zxy.gensee.business.live.impl.LiveDocImpl;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.impl.VodSeekListener;
import com.zxy.gensee.business.live.view.gensee.LiveDocView;
import com.zxy.gensee.business.live.view.gensee.LiveVideoView;

public class PcPlayerView implements View.OnClickListener{
    private Activity mActivity;

    private LiveVideoView liveVideoWrapper;
    LiveVideoImpl videoView;
    LiveDocImpl docView;
    private LiveDocView liveDocWrapper;
    private View inflaterView;
    /**
     * bigArea and bgImg share the bigNormallayoutParams object, so changing its topMargin in place
     * moves both views at once.
     */
    private RelativeLayout.LayoutParams bigNormallayoutParams, liveDocLayoutParams, vodDocLayoutParams;
    private RelativeLayout.LayoutParams vodVideoLayoutParams;
    /**
     * Pixel sizes read once in initView; every area height is derived from screenWidth.
     */
    private int screenWidth, screenHeight;
    /**
     * Set by isVodDocDisplay and cleared by releaseVod; when true, optionDocVisible lays out the
     * doc area with vodDocLayoutParams.
     */
    private boolean isVodDocDis = false;

    private double scale = 0;
    /**
     * Reflects the last result passed to handupImage; handup() reads it to choose between raising
     * and lowering the hand.
     */
    boolean handup = false;
    /**
     * isTab hides the document area while true; origin and local hold the last arguments of
     * videoDispayRule; the three originX flags feed cameraLive.
     */
    private boolean isTab = true, originVideo = false, originLop = false, originAs = false, origin = false, local = false;
    /**
     * Passed to the vod controller's pauseOrResume when the play button is tapped, and switched by
     * vodPlaying and vodPause.
     */
    public boolean vodIsPlaying = false;

    RelativeLayout playerBaseView,  smallArea;
    RelativeLayout bigArea;
    ImageView bgImg, shareView, collectView,backView, handupImg, cancelImg, fullImg;
    LinearLayout liveConView;

    /**
     * 点播播放器
     */
    private ImageView vodStartView,  vodFullView;
    private SeekBar vodSeekbar;
    private TextView vodCurText, vodTotalText;
    private View vodConView;

    private PcLiveOptionInter mPcLiveOptionInter;



    /**
     * Only stores the activity; no view exists until initView is called.
     */
    public PcPlayerView(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isHandup() {
        return handup;
    }

    public void initView(){
        // Repeated calls are no-ops, so the layout is never added to the activity twice.
        if(inflaterView!=null)
            return;
        inflaterView= InflaterUtils.inflater(mActivity, R.layout.live_player_layout);
        // Adds the player layout on top of the activity's existing content instead of replacing
        // it.
        mActivity.addContentView(inflaterView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        playerBaseView= mActivity.findViewById(R.id.live_player_layout);
        bgImg= mActivity.findViewById(R.id.live_bg_img);
        bigArea=playerBaseView.findViewById(R.id.live_big_area);
        smallArea=playerBaseView.findViewById(R.id.live_small_area);
        backView=playerBaseView.findViewById(R.id.live_back);
        shareView=playerBaseView.findViewById(R.id.live_share);
        collectView=playerBaseView.findViewById(R.id.live_collect);
        handupImg=playerBaseView.findViewById(R.id.handup);
        cancelImg=playerBaseView.findViewById(R.id.cancel_screen);
        fullImg=playerBaseView.findViewById(R.id.full_screen);
        liveConView=playerBaseView.findViewById(R.id.live_con_wrapper);
        no_data_tip=playerBaseView.findViewById(R.id.no_data_tip);
        // The screen size must be read before initLiveLayoutParams, which derives every area
        // height from screenWidth.
        screenHeight= PhoneUtils.getScreenHeight(mActivity);
        screenWidth= PhoneUtils.getScreenWidth(mActivity);

        initLiveLayoutParams(85);

        // The player starts with only the cover image showing; the video and doc areas become
        // visible later through videoDispayRule and optionDocVisible.
        bigArea.setVisibility(View.INVISIBLE);
        smallArea.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        bigArea.setOnClickListener(this);
        bgImg.setOnClickListener(this);
        handupImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        fullImg.setOnClickListener(this);

        scale = mActivity.getResources().getDisplayMetrics().density;
        // hidePlayer acts only if the base view is currently visible, and it runs later on the UI
        // thread.
        hidePlayer();
    }

    /**
     * Heights are derived from the screen width, using integer division before multiplying. For
     * width 1080 the big area is 1080/5*3 = 648 px and the doc area is 864 px; for width 1081 the
     * big area is still 648.
     */
    private void initLiveLayoutParams(int marginTopdp){
        bigNormallayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 5 * 3);
        bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity,marginTopdp);
        bigArea.setLayoutParams(bigNormallayoutParams);
        bgImg.setLayoutParams(bigNormallayoutParams);
        liveDocLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.8));
        // Both doc layouts sit below the big area with a 60dp gap.
        liveDocLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_big_area);
        liveDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 60);
        vodDocLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.8));
        vodDocLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_big_area);
        vodDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity,60);
        smallArea.setLayoutParams(liveDocLayoutParams);
    }


    /**
     * 重新设置播放器可视区域的顶部离屏幕宽度的高度
     */
    public void reSizeTopMargin(float pro) {
        // The margin is a fraction of the screen width plus the status bar height. For example,
        // pro 0.2, width 1080 and a status bar of 72 give 216 + 72 = 288 px.
        bigNormallayoutParams.topMargin = (int) (pro * PhoneUtils.getScreenWidth(mActivity) + PhoneUtils.getStatusBarHeight(mActivity));
        // Only a relayout is needed, because the shared params object was changed in place.
        bigArea.requestLayout();
        bgImg.requestLayout();
    }


    /**
     * 重新布局直播界面
     */
    public void resizeLiveLayoutParams() {
        mActivity.runOnUiThread(() -> {


                // Both SDK branches set an 85dp top margin and hide the back and share buttons;
                // liveConView gets its own params back unchanged.
                if (SDKChooser.getInstance().isGenseeSDK()) {
                    bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                    backView.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) liveConView.getLayoutParams();
                    liveConView.setLayoutParams(param);
                } else {
                    bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                    backView.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) liveConView.getLayoutParams();
                    liveConView.setLayoutParams(param);
                }

            // The shared params are set again so that bigArea and bgImg pick up the new margin.
            bigArea.setLayoutParams(bigNormallayoutParams);
            bgImg.setLayoutParams(bigNormallayoutParams);
            playerBaseView.requestLayout();
        });
    }


    public void start(PcLiveOptionInter liveController) {
        mActivity.runOnUiThread(() -> {
            // mPcLiveOptionInter is assigned only here, so handup() needs this start overload to
            // have run first.
            mPcLiveOptionInter = liveController;
            isTab = true;
            origin = originLop = originVideo = originAs = false;
            // local starts true, so the video becomes visible once an origin flag turns true (see
            // cameraLive).
            local = true;
            addGenseeView(true);
            // origin=false hides the video and shows the no-data tip until a source is reported.
            videoDispayRule(false, true);
        });
    }

    /**
     * 重新布局
     */
    public void vodViewStart() {
        mActivity.runOnUiThread(() -> {
            // On-demand playback needs no camera, and origin=true with local=true shows the video
            // right away.
            addGenseeView(false);
            videoDispayRule(true, true);
            liveConView.setVisibility(View.INVISIBLE);
        });
    }


    /**
     * 添加视频View
     */
    public void addGenseeView(boolean needCamera) {
        // Both containers are emptied before SDKChooser is given them for the new doc and video
        // views.
        bigArea.removeAllViews();
        smallArea.setVisibility(View.GONE);
        smallArea.removeAllViews();
        docView = SDKChooser.getInstance().getDocView(smallArea);
        videoView = SDKChooser.getInstance().getVideoView(bigArea, needCamera);
        videoView.setRenderMode(LiveConstants.VIDEO_ADPT_XY);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_back) {
            // In landscape, back first leaves full screen through the orientation toggle; only in
            // portrait is the back message sent to the web side.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optionFullScreen();
            } else {
                PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");

            }
        } else if (id == R.id.live_share) {
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_SHARE, "");

        } else if (id == R.id.live_collect) {
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_COLLECT, "");

        } else if (id == R.id.handup) {
            handup();
        } else if (id == R.id.cancel_screen) {
            // local is inverted on each click. Since videoDispayRule stores the new value, a
            // visible video (true, true) becomes (true, false): video hidden, tip shown. The next
            // click restores it.
            mActivity.runOnUiThread(() -> videoDispayRule(origin, !local));
        } else if (id == R.id.full_screen) {
            optionFullScreen();
        } else if (id == R.id.live_bg_img) {

        } else if (id == R.id.live_big_area) {
            // Shows the vod controls, but only while isVod is set.
            optionBtn(playerBaseView);
        } else if (id == R.id.vod_start) {
            // A null controller, for example after releaseVod, makes the play button do nothing.
            if (mVodController != null) {
                mVodController.pauseOrResume(vodIsPlaying);
            }
        } else if (id == R.id.vod_fullscreen) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 隐藏播放器
     *
     */
    public void hidePlayer() {
        // Resets to the no-video state and asks the video view for its default render, so a later
        // show does not reveal a stale frame.
        mActivity.runOnUiThread(() -> {
            if (playerBaseView != null && playerBaseView.getVisibility() == View.VISIBLE) {
                playerBaseView.setVisibility(View.INVISIBLE);
                videoDispayRule(false, false);
                if (videoView != null)
                    videoView.renderDefault();
            }
        });
    }

    /**
     * Only requests the opposite orientation; the relayout itself is done in
     * onConfigurationChanged.
     */
    public void optionFullScreen() {
        mActivity.runOnUiThread(() -> {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    private TextView no_data_tip;

    /**
     * 原画且本地时显示视频，否则隐藏视频并显示无数据提示
     */
    private synchronized void videoDispayRule(boolean origin, boolean local) {
        // The big area is made visible on every call, including when hidePlayer calls with (false,
        // false).
        if (bigArea.getVisibility() != View.VISIBLE) {
            bigArea.setVisibility(View.VISIBLE);
        }
        if (origin && local) {
            if (videoView != null) {
                if (videoView.getVisibility() != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }
                if (no_data_tip.getVisibility()!=View.INVISIBLE){
                    no_data_tip.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (videoView != null) {
                if (videoView.getVisibility() != View.INVISIBLE) {
                    videoView.setVisibility(View.INVISIBLE);
                }
                if (no_data_tip.getVisibility()!=View.VISIBLE){
                    no_data_tip.setVisibility(View.VISIBLE);
                }
            }
        }
        this.origin = origin;
        this.local = local;
    }

    // 举手操作
    public void handup() {
        // The handup flag changes only when handupImage reports a result, so a quick second tap
        // sends the same request again.
        if (!handup) {
            mPcLiveOptionInter.roomHandup();
        } else {
            mPcLiveOptionInter.roomHanddown();
        }
    }

    public LiveVideoImpl getVideoView() {
        return videoView;
    }

    public LiveDocImpl getDocView() {
        return docView;
    }

    /**
     * 显示播放器
     *
     */
    public void showPlayer() {
        mActivity.runOnUiThread(() -> {
            // Acts only if the base view was hidden (GONE or INVISIBLE), so calling it while
            // visible does nothing.
            if (playerBaseView != null && (playerBaseView.getVisibility() == View.GONE || playerBaseView.getVisibility() == View.INVISIBLE)) {
                playerBaseView.setVisibility(View.VISIBLE);

            }
        });
    }

    public void start(GenssInitBean data, GenseeDetailBean detailBean) {
        mActivity.runOnUiThread(() -> {
            liveConView.setVisibility(View.VISIBLE);
                // The cover URL is the base URL joined directly to the cover path; the default
                // background is used both while loading and on error.
                Picasso.with(mActivity).load(data.getBaseUrl() + detailBean.getCoverPath()).placeholder(R.drawable.live_video_bg).error(R.drawable.live_video_bg).into(bgImg);
        });
    }

    public void getCollect(boolean collected) {
        mActivity.runOnUiThread(() -> {
            if (collected) {
                collectView.setImageResource(R.drawable.collected);
            } else {
                collectView.setImageResource(R.drawable.live_collect);
            }
        });
    }


    /**
     * 横竖屏切换
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape, both views get fresh MATCH_PARENT params. bigNormallayoutParams is left
        // untouched, so the portrait branch can restore it with any margin set earlier.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bigArea.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            bgImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            WindowManagerUtils.fullScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_exit_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.VISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);
            /**
             * 点播的标识
             */
            if (vodConView != null) {
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_enlarge_exit));
                vodConView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            bigArea.setLayoutParams(bigNormallayoutParams);
            bgImg.setLayoutParams(bigNormallayoutParams);
            WindowManagerUtils.smallScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_full);
            // In portrait, share and back are hidden under the Gensee SDK; collect stays hidden in
            // both orientations.
            shareView.setVisibility(SDKChooser.getInstance().isGenseeSDK() ? View.INVISIBLE : View.VISIBLE);
            backView.setVisibility(SDKChooser.getInstance().isGenseeSDK() ? View.INVISIBLE : View.VISIBLE);
          collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);
            /**
             * 点播的标识
             */
            if (vodConView != null) {
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_enlarge));
                vodConView.setLayoutParams(vodVideoLayoutParams);
            }
        }
    }

    public void toast(String msg) {
        // Messages are shown only while the document area is visible.
        if (smallArea.getVisibility() == View.VISIBLE) {
            ToastUtils.show(mActivity, msg);
        }
    }

    /**
     * @param docUsed 是否处理文档UI
     * @param isTab   是否分页
     */
    public void optionDoc(boolean isTab, boolean docUsed) {
        // The stored isTab is what showDoc checks later.
        this.isTab = isTab;
        optionDocVisible(isTab, docUsed);
    }

    /**
     * isTab true hides the doc area. Otherwise it is shown only if currently hidden: docUsed false
     * applies the live layout, and isVodDocDis applies the vod layout. If both hold, the vod
     * layout is set last. With docUsed true and isVodDocDis false nothing changes.
     */
    public void optionDocVisible(boolean isTab, boolean docUsed) {
        mActivity.runOnUiThread(() -> {
            if (isTab) {//隐藏文档
                if (smallArea.getVisibility() == View.VISIBLE)
                    smallArea.setVisibility(View.INVISIBLE);
            } else {//显示文档
                if (smallArea.getVisibility() == View.INVISIBLE || smallArea.getVisibility() == View.GONE) {
                    if (!docUsed) {
                        smallArea.setLayoutParams(liveDocLayoutParams);
                        smallArea.setVisibility(View.VISIBLE);
                    }
                    if (isVodDocDis) {
                        smallArea.setLayoutParams(vodDocLayoutParams);
                        smallArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Does nothing until the vod controller bar exists. The Gensee SDK gets an 85dp margin with
     * back and share hidden; otherwise the margin is 0 and both are shown.
     */
    public void resizeVodeLayoutParams() {
        if (vodConView != null) {
            if (SDKChooser.getInstance().isGenseeSDK()) {
                vodVideoLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                backView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            } else {
                vodVideoLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 0);
                backView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
            }
            vodConView.setLayoutParams(vodVideoLayoutParams);
        }
    }

    public void initVodControllerView(VodSeekListener seekListener) {
        // The controller bar is inflated only once and reused on later calls; its child views are
        // looked up again each time.
        mActivity.runOnUiThread(() -> {
            playerBaseView.setVisibility(View.VISIBLE);
            bigArea.setVisibility(View.VISIBLE);
            if (vodConView == null) {
                vodConView = LayoutInflater.from(mActivity).inflate(R.layout.vod_video_controller_layout, null);
                // Uses the same width/5*3 height and 85dp margin as the big area, so the bar
                // overlays the video area exactly.
                vodVideoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 5 * 3);
                vodVideoLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                playerBaseView.addView(vodConView, vodVideoLayoutParams);
            }
            vodSeekbar = vodConView.findViewById(R.id.vod_progress);
            vodCurText = vodConView.findViewById(R.id.vod_current);
            vodTotalText = vodConView.findViewById(R.id.vod_total);
            vodFullView = vodConView.findViewById(R.id.vod_fullscreen);
            vodStartView = vodConView.findViewById(R.id.vod_start);
            // The listener is attached again because releaseVod removes it from bigArea.
            bigArea.setOnClickListener(this);
            vodStartView.setOnClickListener(this);
            vodFullView.setOnClickListener(this);

            liveConView.setVisibility(View.GONE);
            vodSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek is reported only when the user lifts the finger, not on every
                    // progress change while dragging.
                    seekListener.progressChanged(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
            no_data_tip.setVisibility(View.GONE);
        });
    }

    /**
     * Clearing the controller and isVod stops play taps and control toggling; the web side is then
     * told the vod was cancelled.
     */
    public void releaseVod() {
        mVodController = null;
        releaseVodConView();
        if (bigArea != null) {
            bigArea.setOnClickListener(null);
        }
        isVodDocDis = false;
        isVod = false;
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CANCEL_VOD, "");

    }

    public void releaseVodConView() {
        // vodConView is set to null inside the posted task, so it can still be non-null for a
        // short time after this returns.
        mActivity.runOnUiThread(() -> {
            if (playerBaseView != null && vodConView != null) {
                playerBaseView.removeView(vodConView);
            }
            smallArea.setVisibility(View.GONE);
            vodConView = null;
        });
    }

    private Runnable timeRun;

    /**
     * Shows the vod controls and hides them again 6000 ms later. Any pending hide is removed
     * first, so each tap restarts the full 6 seconds.
     */
    private void optionBtn(View layout) {
        if (!isVod)
            return;
        vodConView.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            layout.removeCallbacks(timeRun);
        }
        timeRun = () -> {
            if (vodConView != null) {
                vodConView.setVisibility(View.INVISIBLE);
            }
        };
        layout.postDelayed(timeRun, 6000);
    }

    private boolean isVod = false;

    public void vodPlaying() {
        // Returns if the controller bar was never inflated or has been released; isVod is set
        // before posting, so optionBtn passes its check.
        if (vodConView == null) {
            return;
        }
        isVod = true;
        mActivity.runOnUiThread(() -> {
            vodIsPlaying = true;
            vodStartView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_pause_normal));
            // While playing, the controls hide themselves after the delay.
            optionBtn(playerBaseView);
        });

    }

    public void vodPause() {
        if (vodConView == null)
            return;
        mActivity.runOnUiThread(() -> {
            vodIsPlaying = false;
            vodStartView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_play_normal));
            // When paused, the pending hide is cancelled so the controls stay on screen.
            showBtn(playerBaseView);
        });
    }

    public void videoStart() {
        mActivity.runOnUiThread(() -> {
            // Requires a videoView from addGenseeView; it shows the video and removes the no-data
            // tip without going through videoDispayRule.
            videoView.setVisibility(View.VISIBLE);
            no_data_tip.setVisibility(View.GONE);
        });
    }

    private void showBtn(View layout) {
        // Like optionBtn, but schedules no new hide and does not check isVod.
        vodConView.setVisibility(View.VISIBLE);
        if (timeRun != null)
            layout.removeCallbacks(timeRun);
    }

    public boolean vodPauseByScreen = false;

    /**
     * 点播文档是否展示
     *
     * @param isVodDocDis
     */
    public void isVodDocDisplay(boolean isVodDocDis) {
        this.isVodDocDis = isVodDocDis;
    }

    private VodImpl mVodController;

    /**
     * The controller supplies the duration used by vodSeekTo and receives pause/resume calls from
     * the play button.
     */
    public void setVodController(VodImpl controller) {
        this.mVodController = controller;
    }

    /**
     * 点播进度条处理
     *
     * @param currentPosition
     */
    public void vodSeekTo(int currentPosition) {
        mActivity.runOnUiThread(() -> {
            vodSeekbar.setProgress((int) ((currentPosition / (float) mVodController.getDuration()) * 100));
            vodCurText.setText(timerTranser(currentPosition));
            vodTotalText.setText(timerTranser(mVodController.getDuration()));
        });
    }

    /*
     转化成时分秒模式
     */
    private String timerTranser(float time) {
        int second = (int) (time / 1000);
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        StringBuilder sb = new StringBuilder();
        if (hh < 10)
            sb.append("0" + hh + ":");
        else
            sb.append(hh + ":");
        if (mm < 10)
            sb.append("0" + mm + ":");
        else sb.append(mm + ":");
        if (ss < 10)
            sb.append("0" + ss);
        else
            sb.append(ss);
        return sb.toString();
    }



    private long lastVodReleaseTime;


    /**
     * 举手结果
     *
     * @param successBack 成功还是失败的结果
     */
    public void handupImage(boolean successBack) {
        mActivity.runOnUiThread(() -> {
            this.handup = successBack;
            if (successBack) {
                handupImg.setImageResource(R.drawable.gensee_handdown);
            } else {
                handupImg.setImageResource(R.drawable.gensee_handup);
            }
        });

    }


    /**
     * The three origin setters only store flags; they take effect on the next cameraLive(false).
     */
    public void setOriginVideo(boolean isOriginVideo) {
        originVideo = isOriginVideo;
    }

    public void setOriginLop(boolean isOriginLop) {
        originLop = isOriginLop;
    }

    public void setOriginAs(boolean isOriginAs) {
        originAs = isOriginAs;
    }

    /**
     * Has no effect before addGenseeView has created a video view.
     */
    public void refreshUI() {
        if (videoView != null) {
            videoView.renderDefault();
        }
    }

    /**
     * Without the camera, the video is shown if any origin flag is set and local is true. With the
     * camera, origin is forced true. In both cases the current local value is kept.
     */
    public void cameraLive(boolean isCamera) {
        mActivity.runOnUiThread(() -> {
            if (!isCamera) {
                videoDispayRule(originAs || originVideo || originLop, local);
            } else {
                videoDispayRule(isCamera, local);
            }
        });
    }

    /**
     * 未分页时显示文档
     */

    public void showDoc(boolean keepSize) {
        // keepSize is passed as docUsed, so true skips the live layout; with the tabbed layout on,
        // nothing happens.
        if (isTab == false) {
            optionDocVisible(isTab, keepSize);
        }
    }

    /**
     * 隐藏文档
     */
    public void hideDoc(boolean keepSize) {
        // Hides the document area even when not in the tabbed layout, without changing the stored
        // isTab.
        optionDocVisible(true, keepSize);
    }

    public RelativeLayout getPlayerBaseView() {
        return playerBaseView;
    }

}
