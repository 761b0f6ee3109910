/*
 * Hosts a two-tab file picker: SD card first, apps second, shown in a FileViewPager linked to a
 * TabLayout. Selections live in a path-keyed map that the page fragments reach through getHashMap.
 * Confirm returns one selected path as "resulturl" with RESULT_OK. Back finishes without setting a
 * result.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileFragmentAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.BaseFileFragment;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileAppSourceFragment;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileSDCardSourceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 选择文件：SD卡和应用（微信、QQ）两页，选中的文件按路径存在hashMap里，确定后返回"resulturl"
 */
public class FileActivity extends AppCompatActivity {
    private static final String ARG_TITLE = "arg_title";
    /**
     * Keyed by file path. Nothing in this class adds entries, so selection state only changes
     * through callers of getHashMap.
     */
    private HashMap<String, BaseFileInfo> hashMap = new HashMap<>();

    /**
     * The title is optional. An absent or empty title keeps whatever text the layout defines.
     */
    public static Intent newIntent(Context context, String title) {
        return new Intent(context, FileActivity.class).putExtra(ARG_TITLE, title);
    }

    public HashMap<String, BaseFileInfo> getHashMap() {
        return hashMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.file_title)).setText(title);
        findViewById(R.id.file_back).setOnClickListener(v -> finish());
        findViewById(R.id.file_confirm).setOnClickListener(v -> confirm());

        // The fragment order must match the titles array index by index, because the adapter pairs
        // them by position.
        List<BaseFileFragment> fragments = new ArrayList<>();
        fragments.add(new FileSDCardSourceFragment());
        fragments.add(new FileAppSourceFragment());
        String[] titles = {getString(R.string.file_source_sdcard), getString(R.string.file_source_app)};
        FileViewPager viewPager = findViewById(R.id.file_viewpager);
        viewPager.setAdapter(new BaseFileFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.file_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * 只能选一个文件，没选时不返回
     */
    private void confirm() {
        // With nothing selected, the button does nothing and the activity stays open.
        if (hashMap.isEmpty()) return;
        // When several paths are present, the one returned is whichever the HashMap iterates
        // first, and that order is not defined.
        String path = hashMap.keySet().iterator().next();
        setResult(RESULT_OK, new Intent().putExtra("resulturl", path));
        finish();
    }
}
