/*
 * Builds and shows a full-screen share panel anchored at the bottom as soon as it is constructed,
 * but only when Constants.needShare is set. Otherwise it only toasts, and the popup, controller
 * and views stay null. Icon clicks are routed to ShareController by share type, to a score popup,
 * or to the collect toggle. The controller calls back updataCollectView to swap the collect icon.
 * The host activity forwards onActivityResult and onNewIntent here, and they reach the controller
 * only if the panel was built.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.score.ScorePopwindow;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

/**
 * 分享展示
 */
public class SharePopupWindow implements View.OnClickListener,UpdateCallback{
    /**
     * Stored as Context, but the constructor only accepts an Activity, and updataCollectView
     * relies on that to reach runOnUiThread.
     */
    private Context context;
    private LinearLayout wrapper;
    /**
     * Anchor for showing this panel and for the score popup opened from it.
     */
    private View archor;
    private PopupWindow popupWindow;
    /**
     * Null when needShare is false, which is why the forwarding methods check it.
     */
    private ShareController shareController;
    private ImageView iconcollect;

    public SharePopupWindow(Activity context, View archor,boolean notshowFunctionMenu){
        this.context = context;
        this.archor = archor;
        if(Constants.needShare){
            View popView = LayoutInflater.from(context).inflate(R.layout.share_layout,null);
            wrapper = (LinearLayout) popView.findViewById(R.id.wrapper);
            TextView exitbtn = (TextView) popView.findViewById(R.id.exit_btn);
            ImageView qzoneicon = (ImageView) popView.findViewById(R.id.icon_qq_zone);
            ImageView weiboicon = (ImageView) popView.findViewById(R.id.icon_webo);
            ImageView wechaticon = (ImageView) popView.findViewById(R.id.icon_wechat);
            ImageView wechatfrienticon = (ImageView) popView.findViewById(R.id.icon_wechat_trends);
            ImageView scoreicon = (ImageView) popView.findViewById(R.id.icon_score);
            iconcollect = (ImageView) popView.findViewById(R.id.icon_collect);
            View sendFunctionWrapper = popView.findViewById(R.id.send_function_wrapper);
            // Passing true hides the send-function section.
            sendFunctionWrapper.setVisibility(notshowFunctionMenu ? View.GONE : View.VISIBLE);

           exitbtn.setOnClickListener(this);
           weiboicon.setOnClickListener(this);
           wechaticon.setOnClickListener(this);
           wechatfrienticon.setOnClickListener(this);
           iconcollect.setOnClickListener(this);
           qzoneicon.setOnClickListener(this);
           scoreicon.setOnClickListener(this);

            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setTouchable(true);
            // The panel is shown immediately from the constructor, with no separate show call.
            popupWindow.showAtLocation(archor, Gravity.BOTTOM,0,0);

            shareController = new ShareController(context);
            shareController.setUpdateCallback(this);
            // The initial collect icon comes from the collectId already stored in
            // Constants.collectArgs.
            boolean isShouldCollect = shareController.isCollected();
            updataCollectView(isShouldCollect);
            Animation shareAnim = AnimationUtils.loadAnimation(context,R.anim.translate_from_bottom);
            wrapper.startAnimation(shareAnim);
        }else{
            ToastUtils.show(context,context.getResources().getString(R.string.no_option));
        }
    }

    ///////////////////////////////具体分享逻辑////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.exit_btn:
                // The exit button has no action of its own; it falls through to the closing
                // animation below.
                break;
            case R.id.icon_wechat:
                shareController.dispatchShareBusiness(Constants.WECHAT_CODE);
                break;
            case R.id.icon_wechat_trends:
                shareController.dispatchShareBusiness(Constants.WECHAT_FRIENDS_CODE);
                break;
            case R.id.icon_webo:
                shareController.dispatchShareBusiness(Constants.WEIBO_CODE);
                break;
            case R.id.icon_qq_zone:
                shareController.dispatchShareBusiness(Constants.QQ_ZONE_CODE);
                break;
            case R.id.icon_score:
                // The score popup receives scoreArgs serialized to a string, and this panel still
                // closes afterwards.
                new ScorePopwindow(context,archor,Constants.scoreArgs.toString(),null);
                break;
            case R.id.icon_collect:
                //收藏后弹窗保持显示
                shareController.dispatchCollectBusiness();
                // Returning skips the dismissal below, so the icon change after the request stays
                // visible.
                return;
        }

        // The slide-down animation starts first, and dismissal waits 500 ms so it can play before
        // the window closes.
        if(popupWindow != null){
            Animation shareAnim = AnimationUtils.loadAnimation(context,R.anim.translate_to_bottom);
            wrapper.startAnimation(shareAnim);
            wrapper.postDelayed(()->{
                popupWindow.dismiss();
            },500);
        }
    }

    @Override
    public void updataCollectView(boolean suc){
        // The controller calls this from HTTP callbacks, so the icon swap is posted to the UI
        // thread. true shows the collected icon and false shows the plain one.
        if(context instanceof Activity){
            ((Activity) context).runOnUiThread(() -> {
                if(suc){
                    iconcollect.setImageResource(R.drawable.icon_is_collected);
                }else{
                    iconcollect.setImageResource(R.drawable.icon_collect);
                }
            });
        }
    }

    /**
     * onActivityResult，调用外部实现的sdk需要
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The controller exists only if the panel was built in the constructor.
        if(shareController != null){
            shareController.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onNewIntent(Intent intent){
        if(shareController != null){
            shareController.onNewIntent(intent);
        }
    }
}
