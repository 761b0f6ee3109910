/*
 * Draws a scanner frame: a dashed line along each of the four edges of the view and a solid
 * L-shaped bracket at each corner, all in one color that setFrameColor changes. Positions come
 * from the measured width and height, so the frame follows the view's size.
 */
package com.zbar.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alritec.commonlib.GlobalConstants;

/**
 * 扫描二维码框
 */
public class CamareFrame extends RelativeLayout {

    private Paint rectPain ;
    private Paint linePaint ;
    /**
     * Each corner bracket is two filled bars, one frameWidth long and frameHeight thick along the
     * top or bottom, and one frameHeight thick and frameWidth long down the side; the top-left
     * bracket covers (0,0)-(50,10) and (0,0)-(10,50).
     */
    private int frameWidth =50;
    private int frameHeight  =10;
    private int lineHeight = 5 ;
    public CamareFrame(Context context) {
        super(context);
        init(context);
    }



    public CamareFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CamareFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context){
        rectPain = new Paint() ;
        rectPain.setAntiAlias(true);
        // With the FILL style the stroke width has no effect on the filled bracket rects.
        rectPain.setStrokeWidth(5);
        rectPain.setStyle(Paint.Style.FILL);
        rectPain.setColor(GlobalConstants.DEFAULT_SCANNER_COLOR);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        linePaint.setColor(GlobalConstants.DEFAULT_SCANNER_COLOR);
        linePaint.setStrokeWidth(3);
        // Edge lines are 3 px thick, drawn as 5 px dashes with 5 px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawRect(new RectF(0,0,frameWidth,frameHeight),rectPain);
        canvas.drawRect(new RectF(0,0,frameHeight,frameWidth),rectPain);
        // Right brackets are offset from the measured width and bottom brackets from the measured
        // height, so a 200 px wide view puts the top-right bar at x 150 to 200.
        canvas.drawRect(new RectF(getMeasuredWidth() - frameWidth ,0,getMeasuredWidth(),frameHeight),rectPain);
        canvas.drawRect(new RectF(getMeasuredWidth() - frameHeight,0,getMeasuredWidth(),frameWidth),rectPain);
        canvas.drawRect(new RectF(0,getMeasuredHeight() - frameWidth ,frameHeight,getMeasuredHeight()),rectPain);
        canvas.drawRect(new RectF(0,getMeasuredHeight() - frameHeight ,frameWidth,getMeasuredHeight()),rectPain);
        canvas.drawRect(new RectF(getMeasuredWidth() - frameWidth ,getMeasuredHeight()- frameHeight ,getMeasuredWidth(),getMeasuredHeight()),rectPain);
        canvas.drawRect(new RectF(getMeasuredWidth() - frameHeight ,getMeasuredHeight()- frameWidth ,getMeasuredWidth(),getMeasuredHeight()),rectPain);
        // The four dashed edge lines are drawn after the brackets, so they lie on top of them.
        canvas.drawLine(0,0,getMeasuredWidth(),0,linePaint);
        canvas.drawLine(0,getMeasuredHeight(),getMeasuredWidth(),getMeasuredHeight(),linePaint);
        canvas.drawLine(0,0,0,getMeasuredHeight(),linePaint);
        canvas.drawLine(getMeasuredWidth(),0,getMeasuredWidth(),getMeasuredHeight(),linePaint);

    }

    /**
     * Recolors the brackets and the edge lines together and requests a redraw so the change shows.
     */
    public void setFrameColor(int color){
        rectPain.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }
}
