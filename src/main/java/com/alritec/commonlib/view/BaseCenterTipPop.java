/*
 * Inflates a full-screen popup with a title and two buttons, fills them from texts, and shows it
 * centered over the activity's decor view as soon as it is constructed. Each button dismisses the
 * popup before reporting its action string. Callers don't need to keep the instance, because the
 * click listeners hold the popup.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.R;

/**
 * 居中的确认弹窗，构造即显示。texts依次是：提示语、取消按钮文字、确认按钮文字；
 * 点击后回调"cancel"或"confirm"
 */
public class BaseCenterTipPop {
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_CONFIRM = "confirm";

    public BaseCenterTipPop(Activity activity, String[] texts, TipCallback callback) {
        // texts needs at least three entries. With fewer, an ArrayIndexOutOfBoundsException is
        // thrown before anything is shown.
        View view = LayoutInflater.from(activity).inflate(R.layout.base_center_tip_pop, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) view.findViewById(R.id.tip_title)).setText(texts[0]);
        TextView cancel = (TextView) view.findViewById(R.id.tip_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tip_confirm);
        cancel.setText(texts[1]);
        confirm.setText(texts[2]);
        cancel.setOnClickListener(v -> {
            // The popup is dismissed before the callback runs, so the callback can open another
            // popup.
            popupWindow.dismiss();
            callback.onAction(ACTION_CANCEL);
        });
        confirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onAction(ACTION_CONFIRM);
        });
        // The decor view only provides the window. With zero offsets, the MATCH_PARENT popup
        // covers the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public interface TipCallback {
        void onAction(String action);
    }
}
