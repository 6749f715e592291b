/*
 * Backs a pager with two kinds of page, building each fragment from its position, while the titles
 * list given to the constructor sets both the page count and each tab's label.
 */
package com.lannemex.yasuo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lannemex.yasuo.ui.fragment.ZipFileFragment;
import com.lannemex.yasuo.ui.fragment.ZipRecordFragment;

import java.util.List;

/**
 * The unzip tab's pages: 全部文件 (ZipFileFragment) and 压缩记录 (ZipRecordFragment).
 */
public class ZipTabAdapter extends FragmentPagerAdapter {

    private final List<String> titles;

    public ZipTabAdapter(FragmentManager fm, List<String> titles) {
        // With this behaviour only the page on screen reaches the resumed state; the other page
        // stops at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives a ZipRecordFragment, so a titles list of three entries
        // would show two record pages.
        return position == 0 ? new ZipFileFragment() : new ZipRecordFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
