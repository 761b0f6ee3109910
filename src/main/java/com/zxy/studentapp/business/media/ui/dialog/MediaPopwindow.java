/*
 * Bottom popup that displays itself as soon as it is constructed. The MediaChooseViewImpl flags
 * decide whether the tip and each of the four option rows are shown. Each row is bound to one
 * request code constant, and a tap dismisses the popup and passes that code to
 * MediaController.handleDispatch. The cancel row only dismisses.
 */
package com.zxy.studentapp.business.media.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.MediaChooseViewImpl;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * @Description:底部选择框，选项是否显示由业务决定，点击后按请求码(32-35)分发
 */
public class MediaPopwindow extends PopupWindow {

    public MediaPopwindow(Activity activity, MediaController mediaController, MediaChooseViewImpl chooseView) {
        // The layout is inflated with no parent. Width fills the screen, height wraps the content,
        // and the final true makes the window focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.media_popwindow, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup react to outside taps and the back key on older
        // platform versions. ColorDrawable(0) is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        View root = getContentView();
        root.findViewById(R.id.media_pop_tip).setVisibility(chooseView.picWithVideoTip() ? View.VISIBLE : View.GONE);
        item(root, R.id.media_pop_album, chooseView.takePicAndVideoVisiblity(), Constants.PIC_OR_VIDEO, mediaController);
        item(root, R.id.media_pop_camera, chooseView.takePicVisiblity(), Constants.TAKE_PIC, mediaController);
        item(root, R.id.media_pop_video, chooseView.takeShortVideoVisiblity(), Constants.TAKE_VIDEO, mediaController);
        item(root, R.id.media_pop_file, chooseView.takeFileVisiblity(), Constants.TAKE_FILE, mediaController);
        root.findViewById(R.id.media_pop_cancel).setOnClickListener(v -> dismiss());
        // Because the popup shows itself here, creating an instance is enough to display it,
        // anchored to the bottom of the activity's decor view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hidden rows still get a listener, but a GONE view cannot be tapped. Dismissing first closes
     * the popup before the controller opens the screen for that code.
     */
    private void item(View root, int id, boolean visible, int requestCode, MediaController mediaController) {
        View item = root.findViewById(id);
        item.setVisibility(visible ? View.VISIBLE : View.GONE);
        item.setOnClickListener(v -> {
            dismiss();
            mediaController.handleDispatch(requestCode);
        });
    }
}
