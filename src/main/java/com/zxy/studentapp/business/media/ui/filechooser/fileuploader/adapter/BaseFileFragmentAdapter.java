/*
 * Supplies a fixed list of file-source fragments to a ViewPager, with tab titles taken from a
 * parallel array at the same index.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.BaseFileFragment;

import java.util.List;

/**
 * @description 文件来源页的适配器，标题和页面按下标对应
 */
public class BaseFileFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFileFragment> fragments;
    private String[] titles;

    public BaseFileFragmentAdapter(FragmentManager fm, List<BaseFileFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance as is. FragmentPagerAdapter asks for it only when the
        // manager does not already hold that page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list, so titles needs at least that many entries,
        // or getPageTitle throws ArrayIndexOutOfBoundsException.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
