/*
 * Hosts two pages, all files and the compression record, in a ViewPager tied to a TabLayout.
 * initializeView finds the views and must run before initData, which builds the two titles and
 * installs a ZipTabAdapter. The pager is kept in a static field so setRightView can move the live
 * instance to the record page, and onDestroyView clears that field.
 */
package com.lannemex.yasuo.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.adapter.ZipTabAdapter;
import com.thl.zipframe.base.BaseAppFragment;

import java.util.ArrayList;
import java.util.List;

public class ZipFragment extends BaseAppFragment {

    private TabLayout tabLayout;
    /**
     * Static so setRightView can switch tabs without a fragment reference; it points at the most
     * recently created pager while its view lives.
     */
    public static ViewPager viewpager;
    private List<String> lists;
    @Override public int thisLayoutResourceId() {
        return R.layout.fragment_zip;
    }

    @Override public void initializeView() {
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewpager = rootView.findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void initData() {
        super.initData();
        lists = new ArrayList<>();
        lists.add("全部文件");
        lists.add("压缩记录");
        setTabLayout();
    }

    private void setTabLayout() {
        for (int i = 0; i < lists.size(); i++) {
            setTabLayoutItem(lists.get(i));
        }
        ZipTabAdapter tabAdapter = new ZipTabAdapter(getChildFragmentManager(), lists);
        // With the limit equal to the page count, both pages stay alive, so switching tabs never
        // rebuilds either fragment.
        viewpager.setOffscreenPageLimit(lists.size());
        viewpager.setAdapter(tabAdapter);
        //将ViewPager和TabLayout绑定一起
        tabLayout.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(0);
    }
    private void setTabLayoutItem(String title) {
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Let go with this view, so the static field does not keep it and its activity alive.
        if (viewpager == rootView.findViewById(R.id.viewpager)) {
            viewpager = null;
        }
    }
    /**
     * Index 1 is the second title added in initData. The call does nothing when no pager view is
     * alive.
     */
    public static void setRightView() {
        if(viewpager != null){
            viewpager.setCurrentItem(1);
        }
    }
}
