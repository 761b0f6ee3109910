/*
 * Template for screens with a title bar. onCreate sets the subclass layout, injects ButterKnife
 * views and looks up the title bar.
 */
package com.zxy.studentapp.business;

import android.app.Activity;
import android.os.Bundle;

import com.zxy.studentapp.R;

import butterknife.ButterKnife;

/**
 * 带标题栏的页面基类：布局里放一个id为title_view的TitleView
 */
public abstract class BaseActivity extends Activity {
    protected TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.inject(this);
        titleView = (TitleView) findViewById(R.id.title_view);
        // initContent runs last, so subclasses can already use titleView and the injected views.
        initContent();
    }

    protected abstract int getLayout();

    protected abstract void initContent();
}
