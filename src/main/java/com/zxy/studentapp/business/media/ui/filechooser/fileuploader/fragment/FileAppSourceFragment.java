/*
 * Hosts the file-source tabs: a TabLayout tied to a FileViewPager holding a Weixin-source page and
 * a QQ-source page. The layout is inflated once and reused. The views are looked up on every
 * onCreateView call, and onViewCreated then builds the pager's pages and labels.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileViewPager;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileAppSourceFragment extends BaseFileFragment {
    private View root;

    private TabLayout tabLayout;
    private FileViewPager viewPager;
    private String[] titles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_app_source, container, false);
        }
        // Looked up on every call, even when root is reused, so the fields always point into the
        // current root.
        tabLayout = root.findViewById(R.id.fragment_file_tl_tabs);
        viewPager = root.findViewById(R.id.fragment_file__viewpager);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        List<BaseFileFragment> fragmentArrayList = new ArrayList<>();
        // The page order here must match the titles order below, because the adapter is given both
        // arrays side by side.
        fragmentArrayList.add(new FileWeixinSourceFragment());
        fragmentArrayList.add(new FileQQSourceFragment());
        titles = new String[]{getString(R.string.file_source_weixin), getString(R.string.file_source_qq)};
        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        BaseFileFragmentAdapter baseFileFragmentAdapter = new BaseFileFragmentAdapter(getChildFragmentManager(), fragmentArrayList, titles);
        viewPager.setAdapter(baseFileFragmentAdapter);
        // Passes false to the pager's setScanScroll.
        viewPager.setScanScroll(false);
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
