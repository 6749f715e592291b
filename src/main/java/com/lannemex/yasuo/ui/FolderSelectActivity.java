/*
 * Lists the entries of one directory at a time on a background thread, letting the user descend
 * into subfolders and climb back up with the back key. defaultPath holds the directory being
 * shown: initParams seeds it, folder taps and onBackPressed change it, and each change is followed
 * by initData. scanToken numbers the scans so that only the latest one fills the list.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses directories starting from a path. The chosen folder is returned as a FileBean under
 * "key_bundle" with RESULT_OK.
 */
public class FolderSelectActivity extends BaseAppActivity {

    Activity mActivity;
    RecyclerView recycler_view;
    RecyclerAdapter adapter;
    TextView tv_current_location;
    String defaultPath;
    private int scanToken;


    public static void openActivity(Activity activity, String defaultPath) {
        Intent intent = new Intent(activity, FolderSelectActivity.class);
        intent.putExtra("key_common", defaultPath);
        // The caller's onActivityResult receives request code 4374 together with the chosen
        // folder.
        activity.startActivityForResult(intent, 4374);
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(true);
        mActivity = this;
        super.initPubTitleBar("文件管理");
        tv_current_location = findViewById(R.id.tv_current_location);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter(this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void initParams(Intent intent) {
        defaultPath = intent.getStringExtra("key_common");
        // An empty or missing path falls back to the external storage root, which is also where
        // onBackPressed stops climbing.
        if (TextUtils.isEmpty(defaultPath)) {
            defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    @Override
    public void initData() {
        tv_current_location.setText("位置：" + defaultPath);
        // Each call takes a new token, which the UI callback compares with the latest value.
        int token = ++scanToken;
        // The path is copied into a local so the background task lists the directory requested by
        // this call, even if defaultPath changes before it runs.
        String path = defaultPath;
        ThreadUtil.runOnBackground(() -> {
            File folderFile = new File(path);
            // listFiles returns null when the path is not a readable directory; the list then
            // comes out empty and the empty-state view shows.
            File[] files = folderFile.listFiles();
            List<RecyclerDataHolder<FileBean>> holders = new ArrayList<>();
            if (null != files) {
                for (File file : files) {
                    FileBean fileBean = FileScanner.newFileBean(file.getAbsolutePath());
                    // Built with true, the same flag FilesSingleActivity passes while editing.
                    RecyclerDataHolder<FileBean> holder = new FilesDataHolder(fileBean, true);
                    holder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
                        @Override
                        public void onItemClick(int position, FileBean data, int type) {
                            File selectFile = new File(data.getFilePath());
                            // Taps on plain files are ignored; only directories can be chosen or
                            // opened.
                            if (!selectFile.isDirectory()) {
                                return;
                            }
                            if (type == R.id.iv_select_status) {
                                // The result rides on the launching intent itself.
                                Intent intent = getIntent();
                                intent.putExtra("key_bundle", data);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Any other tap on a folder makes it the current path and rescans.
                                defaultPath = data.getFilePath();
                                initData();
                            }

                        }
                    });
                    holders.add(holder);
                }
            }
            ThreadUtil.runOnUi(this, () -> {
                // a newer scan has started, drop this result
                if (token != scanToken) {
                    return;
                }
                adapter.setDataHolders(holders);
                findViewById(R.id.ll_no_content).setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onBackPressed() {
        // The check compares strings, so back leaves the screen only when the path equals the
        // root's absolute path exactly; otherwise it moves to the parent directory and rescans.
        if (TextUtils.equals(defaultPath,
                Environment.getExternalStorageDirectory().getAbsolutePath())) {
            super.onBackPressed();
            return;
        }
        File parentFile = new File(defaultPath);
        defaultPath = parentFile.getParent();
        initData();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_files_manager;
    }
}
