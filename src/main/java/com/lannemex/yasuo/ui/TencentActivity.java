/*
 * Lists files from one of two app storage areas in five tabbed pages (pictures, documents, video,
 * music, archives), each page a TencentChildFragment shown in a ViewPager. initParams fills title,
 * filePath and the per-tab folder list from the intent, and it must run before initData, which
 * builds one fragment per tab from that list. The activity holds the title-bar edit state
 * (isEditing, selectAll) and forwards it to whichever fragment is current. Switching pages copies
 * that page's own edit flag back into the activity.
 */
package com.lannemex.yasuo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ui.fragment.TencentChildFragment;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.zipframe.base.BaseAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TencentActivity extends BaseAppActivity {


    String title;
    String filePath;
    TextView pub_title_menu_cancel;
    //0是QQ,1是微信
    int folderType;
    private TabLayout tbLayout;
    private ViewPager viewPager;
    /**
     * Edit mode of the current page. It is seeded from the intent and later copied from whichever
     * fragment is selected.
     */
    boolean isEditing;

    //图片,文档,视频,音乐,压缩包
    private String[] titles = new String[]{"图片", "文档", "视频", "音乐", "压缩包"};
    private List<TencentChildFragment> fragments = new ArrayList<>();
    /**
     * Parallel to titles: entry i is the folder handed to the fragment for tab i, so it needs at
     * least five entries before initData runs.
     */
    private List<String> folderPath = new ArrayList<>();
    TencentChildFragment currentFragment;
    /**
     * Select-all toggle shown in the title bar. It only has an effect while isEditing is true, and
     * it is reset on page change or cancel.
     */
    boolean selectAll;

    /**
     * Puts folderType under key_common and the starting edit flag under key_bundle. initParams
     * reads them back with defaults 0 and false.
     */
    public static void openActivity(Context context, int folderType, boolean isEdit) {
        Intent intent = new Intent(context, TencentActivity.class);
        intent.putExtra("key_common", folderType);
        intent.putExtra("key_bundle", isEdit);
        context.startActivity(intent);
    }


    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        pub_title_menu_cancel = findViewById(R.id.pub_title_menu_cancel);
        tbLayout = findViewById(R.id.tb_layout);
        // A zero indicator height hides the underline beneath the selected tab.
        tbLayout.setSelectedTabIndicatorHeight(0);
        viewPager = findViewById(R.id.view_pager);
        pub_title_menu_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The menu button has two roles: the first tap enters edit mode, and each later tap flips
        // select-all. The label is refreshed through onEditStatusChange before the current
        // fragment is told.
        if (view.getId() == R.id.pub_title_menu) {
            //正常更改状态
            if (!isEditing) {
                isEditing = true;
                onEditStatusChange();
                currentFragment.onEditStatusChange(isEditing);
            } else {
                selectAll = !selectAll;
                onEditStatusChange();
                currentFragment.onSelectAll(selectAll);
            }

        } else if (view.getId() == R.id.pub_title_menu_cancel) {
            //取消编辑
            isEditing = false;
            // Cancelling also clears select-all, so the next edit session starts with the plain
            // select-all label.
            selectAll = false;
            onEditStatusChange();
            currentFragment.onEditStatusChange(isEditing);
        }
    }


    /**
     * Rebuilds the shared title bar from isEditing and selectAll. In edit mode the menu reads
     * select-all or cancel-select-all and the cancel button is shown. Otherwise the menu reads
     * edit and the cancel button is hidden.
     */
    public void onEditStatusChange() {
        if (isEditing) {
            super.initPubTitleBar(title, true, selectAll ? "取消全选" : "全选");
            pub_title_menu_cancel.setVisibility(View.VISIBLE);
        } else {
            super.initPubTitleBar(title, true, "编辑");
            pub_title_menu_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams(Intent intent) {
        folderType = intent.getIntExtra("key_common", 0);
        isEditing = intent.getBooleanExtra("key_bundle", false);
        // Any folderType other than 0 takes the second branch.
        if (folderType == 0) {
            //qq文件-路径是/storage/emulated/0/Android/data/com.tencent.mobileqq/tencent
            title = "QQ文件";
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Android" + File.separator +
                    "data" + File.separator +
                    "com.tencent.mobileqq" + File.separator +
                    "tencent";
            // Tabs 0 and 2 (pictures, video) read from the Pictures subfolder, while tabs 1, 3 and
            // 4 read from the app data folder held in filePath.
            folderPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Pictures" + File.separator +
                    "QQ");
            folderPath.add(filePath);
            folderPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Pictures" + File.separator +
                    "QQ");
            folderPath.add(filePath);
            folderPath.add(filePath);
        } else {
            //微信文件-路径是/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg
            title = "微信文件";
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Android" + File.separator +
                    "data" + File.separator +
                    "com.tencent.mm" + File.separator +
                    "MicroMsg";
            folderPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Pictures" + File.separator +
                    "WeiXin");
            folderPath.add(filePath);
            folderPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Pictures" + File.separator +
                    "WeiXin");
            folderPath.add(filePath);
            folderPath.add(filePath);
        }
        // Called here so the title bar matches the edit flag taken from the intent before any page
        // is shown.
        onEditStatusChange();
    }

    @Override
    public void initData() {
        for (int i = 0; i < titles.length; i++) {
            fragments.add(TencentChildFragment.newInstance(folderPath.get(i), i, isEditing));
            tbLayout.addTab(tbLayout.newTab());
        }
        tbLayout.setupWithViewPager(viewPager);
        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The first page stays current until onPageSelected fires, so menu clicks before any swipe
        // act on fragment 0.
        currentFragment = fragments.get(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each fragment keeps its own edit flag. The activity adopts it on page change and
                // resets selectAll, so the title bar reflects the newly selected page.
                currentFragment = fragments.get(position);
                isEditing = currentFragment.isEditing;
                selectAll = false;
                onEditStatusChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_tencent;
    }


    /**
     * Pages through the activity's own fragment list. getItem returns instances from that list
     * rather than creating new ones.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        private List<TencentChildFragment> fragments;

        public MyFragmentStatePagerAdapter(List<TencentChildFragment> fragments, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the outer titles array, so tab labels depend on its order matching
            // the fragment order.
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
