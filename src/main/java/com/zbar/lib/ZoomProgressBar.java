/*
 * A horizontal zoom slider made of a thin grey track centered in the layout and a square thumb
 * whose left margin is set from a progress of 0 to 100. inputProgress moves the thumb from code
 * without notifying anyone, while a drag moves it and reports the new progress to the
 * ZoomProgressListener. Both paths go through reProgeress, which clamps the offset to the bar's
 * measured width before placing the thumb.
 */
package com.zbar.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnichr.eln.out.R;
import com.alritec.commonlib.utils.DisplayUtils;

public class ZoomProgressBar extends RelativeLayout {
    private RelativeLayout thumbWrapper ;
    private TextView thumbView ;
    private TextView progressView ;
    private ZoomProgressListener zoomProgressListener ;

    public ZoomProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public ZoomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        progressView = new TextView(context) ;
        // The track spans the full width and is 3 dp high, converted to px.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context,3));
        layoutParams.addRule(CENTER_IN_PARENT) ;
        progressView.setBackgroundColor(context.getResources().getColor(R.color.grey));
        addView(progressView,layoutParams);
        thumbView = new TextView(context) ;
        // The thumb is square, with both sides taken from the capture_thumb_width dimension.
        LayoutParams thumbLayoutParams = new LayoutParams((int) context.getResources().getDimension(R.dimen.capture_thumb_width),
                (int) context.getResources().getDimension(R.dimen.capture_thumb_width));
        // With no horizontal rule, the thumb's x position comes only from its leftMargin.
        thumbLayoutParams.addRule(CENTER_VERTICAL);
        thumbView.setBackground(context.getResources().getDrawable(R.drawable.capture_zoom_btn_gb));
        addView(thumbView,thumbLayoutParams);
        // Being clickable makes the base onTouchEvent accept the DOWN event, so the MOVE events of
        // the same gesture keep arriving here.
        setClickable(true);
    }

    public void setProgressListener(ZoomProgressListener zoomProgressListener) {
        this.zoomProgressListener = zoomProgressListener;
    }

    /**
     * progress runs from 0 to 100 over the bar's width, which reProgeress scales to the width the
     * thumb can travel: with a 300 px bar and 20 px thumb, 50 gives an offset of 150 and a margin
     * of 140.
     */
    public void inputProgress(float progress){
        float offsetX =   progress / 100 * getMeasuredWidth();
        reProgeress(offsetX);

    }

    private void outputProgress(float offsetX){
        reProgeress(offsetX);
        // Turns the touch x, clamped to the bar as reProgeress clamps it, back into 0 to 100 over
        // the same width as inputProgress; with an unmeasured view the divisor can be zero.
        float  progress  = Math.max(0, Math.min(offsetX, getMeasuredWidth()))/(float)getMeasuredWidth() * 100;

        if(zoomProgressListener != null){
            zoomProgressListener.onProgress(progress);
        }
    }

    private void  reProgeress(float offsetX){
        if(offsetX < 0){
            offsetX = 0 ;
        }
        if(offsetX > getMeasuredWidth()){
                offsetX = getMeasuredWidth() ;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        // Scales the clamped offset from the bar width down to the travel width (bar minus thumb),
        // so the thumb never passes the right edge. Before layout the width is 0, the offset
        // clamps to 0 and the float product is NaN, which the int cast turns into 0, so the thumb
        // sits at the left.
        layoutParams.leftMargin = (int)(((float)(getMeasuredWidth() - thumbView.getMeasuredWidth()))/ getMeasuredWidth() * offsetX);
        thumbView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Only MOVE reports progress; DOWN does nothing, so a tap without a drag neither moves the
        // thumb nor notifies the listener.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
            }break;
            case MotionEvent.ACTION_MOVE:{
                outputProgress(x);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives progress from 0 to 100, and only from drags.
     */
    interface ZoomProgressListener{
        public void onProgress(float progress);
    }
}
