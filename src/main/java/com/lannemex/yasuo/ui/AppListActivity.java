/*
 * Lists installed non-system apps and turns a tap into compressing that app's APK. initData scans
 * the PackageManager on a background thread, builds one AppDataHolder per app with its own tap
 * callback, and hands the list to the adapter on the UI thread. A tap must pass the VIP gate in
 * PayConfigDialog before ZipSettingActivity opens with a single FileBean for the APK path.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.holder.AppDataHolder;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that are not system apps; a tap compresses that app's APK.
 */
public class AppListActivity extends BaseAppActivity {

    Activity mActivity;
    RecyclerView recycler_view;
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;
    PayConfigDialog payDialog;

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        mActivity = this;
        super.initPubTitleBar("应用");
        ll_no_content = findViewById(R.id.ll_no_content);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter(this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadingView.showLoading("正在读取应用列表..");
        // Holders are built off the main thread; only the view updates go back through runOnUi.
        ThreadUtil.runOnBackground(() -> {
            List<RecyclerDataHolder<ApplicationInfo>> holders = new ArrayList<>();
            for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
                // Apps with FLAG_SYSTEM set are skipped, and updated preinstalled apps keep that
                // flag, so they are skipped too.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppDataHolder holder = new AppDataHolder(info);
                holder.setItemCallBack(new RecycleItemCallBack<ApplicationInfo>() {
                    @Override
                    public void onItemClick(int position, ApplicationInfo data, int viewId) {
                        // A new dialog is made on each tap; the field holds only the latest one.
                        payDialog = new PayConfigDialog(mActivity);
                        payDialog.setListener(() -> {
                            ArrayList<FileBean> fileBeans = new ArrayList<>();
                            // sourceDir is the base APK path, so only that one file is passed on
                            // for compression.
                            fileBeans.add(FileScanner.newFileBean(data.sourceDir));
                            ZipSettingActivity.openActivity(mActivity, fileBeans);
                        }).show();
                    }
                });
                holders.add(holder);
            }
            ThreadUtil.runOnUi(this, () -> {
                // The empty view shows when no app is left after filtering.
                ll_no_content.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setDataHolders(holders);
                loadingView.hideLoading();
            });
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_app_list;
    }
}
