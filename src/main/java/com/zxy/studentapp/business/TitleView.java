/*
 * Inflates a bar of back, title and more text views into this LinearLayout and colors them from
 * GlobalConstants. Getters expose the three views so each screen sets its own text, visibility and
 * click listeners.
 */
package com.zxy.studentapp.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritec.commonlib.GlobalConstants;
import com.zxy.studentapp.R;

/**
 * 标题栏：返回、标题、更多，颜色跟随H5设置的主题色
 */
public class TitleView extends LinearLayout {
    private TextView backView;
    private TextView titleTv;
    private TextView moreView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        backView = (TextView) findViewById(R.id.title_back);
        titleTv = (TextView) findViewById(R.id.title_text);
        moreView = (TextView) findViewById(R.id.title_more);
        // Colors are read once, at construction; changing the constants later does not recolor an
        // existing bar.
        setBackgroundColor(GlobalConstants.DEFAULT_BG_COLOR);
        titleTv.setTextColor(GlobalConstants.DEFAULT_TEXT_COLOR);
        backView.setTextColor(GlobalConstants.DEFAULT_IMG_COLOR);
        moreView.setTextColor(GlobalConstants.DEFAULT_IMG_COLOR);
    }

    public View getBackView() {
        return backView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public View getMoreView() {
        return moreView;
    }
}
