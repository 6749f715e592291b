/*
 * Searches the MediaStore for files by name and lists them. Tapping an archive goes through the
 * VIP gate to UnZipSettingActivity; any other file is opened with ShareUtil. The search button
 * checks the keyword, then storage permission through ZipApplication.checkPermission, and only
 * once that is granted runs the query on a background thread. The results replace the list on the
 * UI thread. initData does nothing, so the list stays empty until the first search.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ShareUtil;
import com.thl.zipframe.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the files on storage whose name contains the keyword, ignoring case, newest first.
 */
public class FilesSearchActivity extends BaseAppActivity {

    Activity mActivity;
    EditText et_search;
    RecyclerView recycler_view;
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;
    PayConfigDialog payDialog;

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        mActivity = this;
        super.initPubTitleBar("搜索文件");
        et_search = findViewById(R.id.et_search);
        // The activity itself is the click listener, and onClick ignores every id except
        // tv_search.
        findViewById(R.id.tv_search).setOnClickListener(this);
        ll_no_content = findViewById(R.id.ll_no_content);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter(this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_search) {
            return;
        }
        // The keyword is trimmed, so one made only of spaces is refused with a toast.
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入要搜索的文件名", Toast.LENGTH_SHORT);
            return;
        }
        // If permission must be requested, the search runs only after the user grants both storage
        // permissions; a refusal runs nothing.
        ZipApplication.checkPermission(mActivity, () -> search(keyword));
    }

    private void search(String keyword) {
        loadingView.showLoading("正在搜索...");
        ThreadUtil.runOnBackground(() -> {
            List<RecyclerDataHolder<FileBean>> holders = new ArrayList<>();
            // The keyword is a bound argument wrapped in % signs, so "ab" matches any name
            // containing ab. A % or _ typed by the user still acts as a LIKE wildcard. Rows come
            // newest first by modification time, and try-with-resources closes the cursor.
            try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " like ?", new String[]{"%" + keyword + "%"},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " desc")) {
                // query may return null; the loop then ends at once and the empty view is shown.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // MediaStore.Files also indexes folders, so rows that are directories are
                    // skipped.
                    if (new File(path).isDirectory()) {
                        continue;
                    }
                    // Rows are built with isEditing false, so no select icon shows;
                    // FileScanner.newFileBean fills the bean from the path.
                    RecyclerDataHolder<FileBean> holder = new FilesDataHolder(FileScanner.newFileBean(path), false);
                    holder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
                        @Override
                        public void onItemClick(int position, FileBean data, int viewId) {
                            // Type 4 is the code that gets the zip icon in the row; only files of
                            // that type go to the unzip settings.
                            if (data.getFileType() == 4) {
                                payDialog = new PayConfigDialog(mActivity);
                                payDialog.setListener(() -> UnZipSettingActivity.openActivity(mActivity, data)).show();
                            } else {
                                ShareUtil.openFile(mActivity, data.getFilePath());
                            }
                        }
                    });
                    holders.add(holder);
                }
            }
            // Runs even when the query found nothing, so the loading view is hidden and the empty
            // view shows.
            ThreadUtil.runOnUi(this, () -> {
                ll_no_content.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setDataHolders(holders);
                loadingView.hideLoading();
            });
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_files_search;
    }
}
