/*
 * Watches the activity's content view through a global layout listener and, whenever the visible
 * window height changes, classifies the change as keyboard shown, or hidden with or without a
 * navigation bar. It then resizes the content child's height to match and reports the height
 * through SizeChangeCallback. usableHeightPrevious and currentHeight carry state between layout
 * passes.
 */
package com.pelvador.uilibs.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alritec.commonlib.utils.PhoneUtils;

public class PushViewResizeScreenListener {
    private Activity activity;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private SizeChangeCallback sizeChangeCallback;
    private int keyboardHeight = 0;
    private int currentHeight;
    private boolean fullFlag;

    public interface SizeChangeCallback{
        void normalCallback(int currentHeight);
        void keyboardCallback(int currentHeight);
        void navigateCallback(int currentHeight);
    }

    public PushViewResizeScreenListener(Activity activity, boolean fullScreenFlag, SizeChangeCallback sizeChangeCallback){
        this.fullFlag = fullScreenFlag;
        this.activity = activity;

        FrameLayout content = this.activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(()->{
            possiblyResizeChildOfContent();
        });

        // The cast requires the content frame's first child to use FrameLayout parameters, whose
        // height this object then writes directly.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        this.sizeChangeCallback = sizeChangeCallback;
    }

    public void possiblyResizeChildOfContent() {
        int usableHeightSansKeyboard = computeUsableHeight();
        int rootHeight = mChildOfContent.getRootView().getHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always runs the check; later
        // passes do nothing unless the visible height changed.
        if (usableHeightSansKeyboard != usableHeightPrevious) {
            int usableHeightDiff = rootHeight - usableHeightSansKeyboard;
            // A shortfall of more than a quarter of the root height counts as the keyboard: with a
            // root of 2000 and a visible height of 1200, the difference of 800 exceeds 500.
            if (usableHeightDiff > (rootHeight / 4)) {
                // keyboard probably just became visible
                if (keyboardHeight == 0){
                    keyboardHeight = currentHeight - usableHeightSansKeyboard;
                }
                // The keyboard case leaves the layout height unchanged and reports the height set
                // by an earlier pass.
                sizeChangeCallback.keyboardCallback(frameLayoutParams.height);
            } else {
                // keyboard probably just became hidden
                if (PhoneUtils.checkDeviceHasNavigationBar(activity) && (PhoneUtils.getNavigationBarHeight(activity) + PhoneUtils.getStatusBarHeight(activity) == usableHeightDiff)){
                    frameLayoutParams.height = rootHeight - PhoneUtils.getNavigationBarHeight(activity) - (fullFlag ? 0 : PhoneUtils.getStatusBarHeight(activity));
                    sizeChangeCallback.normalCallback(frameLayoutParams.height);
                    currentHeight = frameLayoutParams.height;
                } else {
                    frameLayoutParams.height = rootHeight - (fullFlag ? 0 : PhoneUtils.getStatusBarHeight(activity));
                    sizeChangeCallback.navigateCallback(frameLayoutParams.height);
                    currentHeight = frameLayoutParams.height;
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightSansKeyboard;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
