/*
 * Shows a small centered role label whose text, text color and translucent rounded background all
 * come from one index into three parallel arrays. Every constructor applies index 0, and
 * setIdentStyle can switch the label to another style at any time.
 */
package com.pelvador;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.pelvador.uilibs.R;

public class IDView extends AppCompatTextView {
    public static int ZHUCHI_INDEX = 0;
    public static int JIABIN_INDEX = 1;
    public static int ZHULI_INDEX = 2;
    /**
     * Parallel to textColorArray and textArray and indexed by the *_INDEX constants. Background
     * and text use the same hex per index; the background only turns faint through the alpha set
     * later.
     */
    private  String[] bgColorArray = new String[]{"#FF9805","#43D2AD","#4B8CF1"};
    private  String[] textColorArray = new String[]{"#FF9805","#43D2AD","#4B8CF1"};
    private  int[] textArray = new int[]{R.string.live_id_hoster,R.string.live_id_teacher,R.string.live_id_assesster};

    public IDView(Context context) {
        super(context);
        setIdentStyle(ZHUCHI_INDEX);
    }
    public IDView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIdentStyle(ZHUCHI_INDEX);

    }

    public IDView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIdentStyle(ZHUCHI_INDEX);
    }
    /**
     * index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException at the first
     * array read, before the background or text is changed.
     */
    public  void setIdentStyle(int index){
        ShapeDrawable shapeDrawable =new ShapeDrawable();
        // Four x/y radius pairs, so every corner is rounded by 20 px.
        float []outerR=new float[]{20, 20, 20, 20, 20, 20, 20, 20};
        RectF inset=new RectF(0,0,0,0);
        RoundRectShape shape=new RoundRectShape(outerR, inset, new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shapeDrawable.setShape(shape);
        shapeDrawable.getPaint().setColor(Color.parseColor(bgColorArray[index]));
        // Must come after setColor, because setColor takes its alpha from the parsed opaque color;
        // 20 of 255 (about 8%) leaves a faint tint of the text color.
        shapeDrawable.getPaint().setAlpha(20);
        setBackgroundDrawable(shapeDrawable);
        // The unit is the TextView default, scaled pixels.
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor(textColorArray[index]));
        setText(getContext().getString(textArray[index]));
    }
}
