/*
 * Builds the home screen from three parts: a three-column grid of six category tiles, a row of
 * shortcut views, and a list of recent files read from the MediaStore. initializeView finds the
 * views and attaches empty adapters, and initData then fills them, so initData depends on fields
 * that initializeView sets. Recent files load only when both storage permissions are granted,
 * either in initData or after the user grants them from the permission panel. loadRecentFile
 * queries on a background thread and hands the built rows back to the UI thread. initUserHead sets
 * the avatar and the VIP row, and it runs again on every LoginEvent.
 */
package com.lannemex.yasuo.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.lannemex.yasuo.holder.MenuDataHolder;
import com.lannemex.yasuo.ui.AppListActivity;
import com.lannemex.yasuo.ui.DocListActivity;
import com.lannemex.yasuo.ui.FilesSearchActivity;
import com.lannemex.yasuo.ui.FilesSingleActivity;
import com.lannemex.yasuo.ui.PayActivity;
import com.lannemex.yasuo.ui.TencentActivity;
import com.lannemex.yasuo.ui.UserCenterActivity;
import com.thl.framework.event.LoginEvent;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppFragment;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ShareUtil;
import com.thl.zipframe.utils.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 首页
 * </pre>
 */
public class HomeFragment extends BaseAppFragment {

    /**
     * recycler_view is the category grid and rv_recent is the recent-files list; each gets its own
     * adapter.
     */
    RecyclerView recycler_view,rv_recent;
    ImageView iv_user_center;
    RecyclerAdapter adapter,recentAdapter;
    /**
     * ll_getpermission replaces rv_recent while a storage permission is missing, and ll_vip_pay is
     * hidden or shown by initUserHead.
     */
    LinearLayout ll_vip_pay,ll_getpermission;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initializeView() {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        rv_recent = rootView.findViewById(R.id.rv_recent);
        rootView.findViewById(R.id.rl_app).setOnClickListener(this);
        rootView.findViewById(R.id.rl_zip).setOnClickListener(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        iv_user_center = rootView.findViewById(R.id.iv_user_center);
        iv_user_center.setOnClickListener(this);
        ll_vip_pay = rootView.findViewById(R.id.ll_vip_pay);
        ll_vip_pay.setOnClickListener(this);
        // Three columns, so the six tiles built in initData form two rows.
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(),3));
        rv_recent.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerAdapter(getContext());
        recentAdapter = new RecyclerAdapter(getContext());
        recycler_view.setAdapter(adapter);
        rv_recent.setAdapter(recentAdapter);
        ll_getpermission = rootView.findViewById(R.id.ll_getpermission);
        // The permission panel has its own listener instead of going through onClick; on grant it
        // swaps the panel for the list and starts the load.
        ll_getpermission.setOnClickListener(view -> {
            ZipApplication.checkPermission(getActivity(), new ZipApplication.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    //授权成功 扫描文件
                    rv_recent.setVisibility(View.VISIBLE);
                    ll_getpermission.setVisibility(View.GONE);
                    loadRecentFile();
                }
            });
        });
    }

    /**
     * Only calls super, so the recent list is not refreshed when the fragment resumes; it reloads
     * only from initData or a permission grant.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        List<RecyclerDataHolder> dataHolderList = new ArrayList<>();
        // The add order sets the tile order, and each icon id is also the key that newDataHolder's
        // click switch matches on.
        dataHolderList.add(newDataHolder(R.mipmap.image_zhaopian));
        dataHolderList.add(newDataHolder(R.mipmap.image_shipin));
        dataHolderList.add(newDataHolder(R.mipmap.image_yinpin));
        dataHolderList.add(newDataHolder(R.mipmap.image_wendang));
        dataHolderList.add(newDataHolder(R.mipmap.image_weixin));
        dataHolderList.add(newDataHolder(R.mipmap.image_qq));
        adapter.setDataHolders(dataHolderList);

        // If either READ or WRITE external storage is denied, the panel is shown and nothing is
        // queried; both must be granted to load.
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED
                ||
                ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) {
            rv_recent.setVisibility(View.GONE);
            ll_getpermission.setVisibility(View.VISIBLE);
        }else{
            rv_recent.setVisibility(View.VISIBLE);
            ll_getpermission.setVisibility(View.GONE);
            loadRecentFile();
        }
        initUserHead();
    }

    /**
     * The icon is the tile image and the click key; an icon with no matching case does nothing on
     * click. These entries pass false as the last argument, while MenuFragment passes true for the
     * same screens.
     */
    public RecyclerDataHolder newDataHolder(int icon){
        MenuDataHolder dataHolder = new MenuDataHolder(icon);
        dataHolder.setItemCallBack(new RecycleItemCallBack<Integer>() {
            @Override
            public void onItemClick(int position, Integer icon, int viewId) {
                switch (icon){
                    case R.mipmap.image_zhaopian:
                        // Each tile logs an analytics event under its own key before it navigates.
                        MobclickAgent.onEvent(getContext(), "tupian");
                        FilesSingleActivity.openActivity(getContext(), 0, false);
                        break;
                    case R.mipmap.image_shipin:
                        MobclickAgent.onEvent(getContext(), "shipin");
                        FilesSingleActivity.openActivity(getContext(), 2, false);
                        break;
                    case R.mipmap.image_yinpin:
                        MobclickAgent.onEvent(getContext(), "yinpin");
                        FilesSingleActivity.openActivity(getContext(), 3, false);
                        break;
                    case R.mipmap.image_wendang:
                        MobclickAgent.onEvent(getContext(), "wendang");
                        startActivity(new Intent(getContext(), DocListActivity.class));
                        break;
                    case R.mipmap.image_weixin:
                        MobclickAgent.onEvent(getContext(), "weixin");
                        TencentActivity.openActivity(getContext(), 1, false);
                        break;
                    case R.mipmap.image_qq:
                        MobclickAgent.onEvent(getContext(), "qq");
                        TencentActivity.openActivity(getContext(), 0, false);
                        break;
                }
            }
        });
        return dataHolder;
    }

    @Override
    public void onClick(View view) {
        // Handles the views registered with this in initializeView; only the app and zip shortcuts
        // log analytics events.
        switch (view.getId()){
            case R.id.rl_app:
                MobclickAgent.onEvent(getContext(), "app");
                startActivity(new Intent(getContext(), AppListActivity.class));
                break;
            case R.id.ll_vip_pay:
                //付费界面
                PayActivity.openActivity(getContext());
                break;
            case R.id.rl_zip:
                MobclickAgent.onEvent(getContext(), "zip");
                FilesSingleActivity.openActivity(getContext(), 4, false);
                break;
            case R.id.ll_search:
                startActivity(new Intent(getContext(), FilesSearchActivity.class));
                break;
            case R.id.iv_user_center:
                startActivity(new Intent(getContext(), UserCenterActivity.class));
                break;
        }
    }

    /**
     * Reads up to 31 recent non-empty files, newest first, and shows them in rv_recent; each row
     * opens its file when clicked.
     */
    public void loadRecentFile() {
        loadingView.showLoading("正在读取最近文件列表");
        Activity context = getActivity();
        // The Activity is taken on the UI thread before the background work starts; if the
        // fragment has no Activity, the load stops here.
        if (context==null) return;

        ThreadUtil.runOnBackground(() -> {
            List<RecyclerDataHolder> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Queries every external file with all columns, sorted by date_added ascending, so
                // the newest rows are at the end.
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, "date_added");
                // A null cursor hides the loading view and stops. The finally block still runs,
                // but it has nothing to close.
                if (cursor==null){
                    ThreadUtil.runOnUi(context, () -> {
                        loadingView.hideLoading();
                    });
                    return;
                }
                // The _data column holds the file path; getColumnIndexOrThrow throws if the column
                // is absent.
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                // Positioning one past the last row lets the first moveToPrevious land on the
                // newest file, so the walk runs from newest to oldest.
                cursor.moveToPosition(cursor.getCount());
                while (true) {
                    // The size check runs before an add, so 31 rows can be kept: at size 30 the
                    // check still passes and one more row is added, and at 31 the loop ends.
                    if (cursor.moveToPrevious()&&list.size()<=30) {
                        FileBean fileBean = FileScanner.newFileBean(cursor.getString(columnIndexOrThrow));
                        // Zero-size files and directories are skipped and do not count toward the
                        // limit.
                        if(fileBean.getFileSize()!=0&&!new File(fileBean.getFilePath()).isDirectory()){
                            RecyclerDataHolder<FileBean> dataHolder = new FilesDataHolder(fileBean,false);
                            dataHolder.setItemCallBack(new RecycleItemCallBack<FileBean>(){
                                @Override
                                public void onItemClick(int position, FileBean data, int viewId) {
                                    ShareUtil.openFile(getActivity(),data.getFilePath());
                                }
                            });

                            list.add(dataHolder);
                        }

                    }else{
                        break;
                    }
                }
            } finally {
                // Closes the cursor on every exit, including the early return and any exception
                // thrown while reading rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
            ThreadUtil.runOnUi(context, () -> {
                // If the fragment was detached while the query ran, the rows are dropped and the
                // loading view is left as is.
                if (!isAdded()) return;
                recentAdapter.setDataHolders(list);
                loadingView.hideLoading();
            });
        });
    }

    /**
     * A logged-in user gets the avatar URL, with the default icon as the error fallback; otherwise
     * the default icon is shown. Both cases are circle-cropped.
     */
    private void initUserHead(){
        if ( ZipApplication.mContext.isLogin()) {
            Glide.with(iv_user_center).load(ZipApplication.mContext.mUser.getAvatar()).apply(new RequestOptions()
                    .error(R.mipmap.icon_gerenzhongxin)
                    .circleCrop()
            ).into(iv_user_center);
        } else {
            Glide.with(iv_user_center).load(R.mipmap.icon_gerenzhongxin).apply(new RequestOptions().circleCrop()).into(iv_user_center);
        }

        // The VIP row is hidden only when a user object exists and its status is 2; a null user or
        // any other status shows it.
        if (ZipApplication.mContext.mUser!=null&&ZipApplication.mContext.mUser.getStatus()==2) {
            ll_vip_pay.setVisibility(View.GONE);
        }else{
            ll_vip_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-runs initUserHead so the avatar and the VIP row follow login changes without rebuilding
     * the rest of the screen.
     */
    @Override
    public void onEvent(LoginEvent loginEvent){
        initUserHead();
    }
}
