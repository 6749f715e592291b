/*
 * Lists the files of one category found by a recursive walk of one folder, and lets the user open,
 * select or act on them. initData walks the folder on a background thread and sorts the files by
 * modification time. It wraps each file in a FilesDataHolder built with the current edit mode,
 * then hands the rows to a RecyclerCheckAdapter on the UI thread. In edit mode FileManagerView
 * acts on the adapter's selected rows. Zipping and unzipping each pass through PayConfigDialog
 * before their settings screen opens, and both the menu dialog and the manager view rerun initData
 * to refresh.
 */
package com.lannemex.yasuo.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.custom.FileManagerView;
import com.lannemex.yasuo.dialog.FileMenuDialog;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.lannemex.yasuo.ui.UnZipSettingActivity;
import com.lannemex.yasuo.ui.ZipSettingActivity;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.zipframe.base.BaseAppFragment;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ShareUtil;
import com.thl.zipframe.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tab of the QQ / WeChat screen: the files of one category (index 0 images, 1 documents,
 * 2 video, 3 audio, 4 archives) under a folder and its subfolders, newest first.
 */
public class TencentChildFragment extends BaseAppFragment {

    /**
     * A plain field set by newInstance and onEditStatusChange, not kept in the arguments, so a
     * fragment recreated by the system starts with false.
     */
    public boolean isEditing;
    private String folderPath;
    /**
     * The category compared with each file's FileScanner type in collect.
     */
    private int index;
    private Activity mActivity;
    private RecyclerView recycler_view;
    private RecyclerCheckAdapter<FileBean> adapter;
    private LinearLayout ll_no_content;
    private FileManagerView fileManagerView;
    private FileMenuDialog fileMenuDialog;
    private PayConfigDialog payDialog;

    /**
     * folderPath and index go into the arguments, and initializeView reads them back.
     */
    public static TencentChildFragment newInstance(String folderPath, int index, boolean isEditing) {
        TencentChildFragment fragment = new TencentChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_common", folderPath);
        bundle.putInt("key_index", index);
        fragment.setArguments(bundle);
        fragment.isEditing = isEditing;
        return fragment;
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_menu_list;
    }

    @Override
    public void initializeView() {
        mActivity = getActivity();
        folderPath = getArguments().getString("key_common");
        index = getArguments().getInt("key_index");
        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new RecyclerCheckAdapter<>(mActivity);
        recycler_view.setAdapter(adapter);
        fileManagerView = rootView.findViewById(R.id.fmv_file);
        fileManagerView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        fileManagerView.setActivity(mActivity);
        fileManagerView.setListener(new FileManagerView.OnFileManagerListener() {
            @Override
            public ArrayList<FileBean> getFileBeanList() {
                // The adapter's current selection, in list order.
                return adapter.getSelectData();
            }

            @Override
            public void onZip(ArrayList<FileBean> fileBeans) {
                // A new dialog is made on each request; its listener opens ZipSettingActivity with
                // the files selected at the time of the request.
                payDialog = new PayConfigDialog(mActivity);
                payDialog.setListener(() -> ZipSettingActivity.openActivity(mActivity, fileBeans)).show();
            }

            @Override
            public void onShowMenu(FileBean fileBean) {
                fileMenuDialog.setFileBean(fileBean).show();
            }

            @Override
            public void onRefresh() {
                initData();
            }
        });
        // Assigned after the listener above is registered; onShowMenu only runs on a later tap, by
        // which time this field is set.
        fileMenuDialog = new FileMenuDialog(mActivity).setListener(this::initData);
    }

    /** Rows take the edit mode when they are made, so they are made again. */
    public void onEditStatusChange(boolean isEditing) {
        this.isEditing = isEditing;
        fileManagerView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        initData();
    }

    /**
     * Changes only the selection; the rows are not rebuilt.
     */
    public void onSelectAll(boolean selectAll) {
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.clearAll();
        }
    }

    @Override
    public void initData() {
        // Copied so that every row of one load gets the same mode, even if isEditing changes
        // during the walk.
        boolean editing = isEditing;
        ThreadUtil.runOnBackground(() -> {
            List<File> files = new ArrayList<>();
            collect(new File(folderPath), files);
            // Newest first: with times 200 and 100, compare returns a positive value for the older
            // file, so the 200 file comes first.
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            List<RecyclerDataHolder<FileBean>> holders = new ArrayList<>();
            for (File file : files) {
                // FileScanner.newFileBean runs again for each file here, after collect already
                // used it to test the type.
                RecyclerDataHolder<FileBean> holder = new FilesDataHolder(FileScanner.newFileBean(file.getPath()), editing);
                holder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
                    @Override
                    public void onItemClick(int position, FileBean data, int viewId) {
                        // A tap on the select icon toggles that row's selection; any other tap
                        // opens the file or starts an unzip.
                        if (viewId == R.id.iv_select_status) {
                            adapter.clickPosition(position);
                        } else if (data.getFileType() == 4) {
                            payDialog = new PayConfigDialog(mActivity);
                            payDialog.setListener(() -> UnZipSettingActivity.openActivity(mActivity, data)).show();
                        } else {
                            ShareUtil.openFile(mActivity, data.getFilePath());
                        }
                    }
                });
                holders.add(holder);
            }
            ThreadUtil.runOnUi(mActivity, () -> {
                // Skips the update when the fragment was removed while the walk ran in the
                // background.
                if (!isAdded()) {
                    return;
                }
                ll_no_content.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
                // On a RecyclerCheckAdapter this also clears the selection, so every refresh drops
                // the selected rows.
                adapter.setDataHolders(holders);
            });
        });
    }

    /** The files of this tab's category under folder, subfolders included. */
    private void collect(File folder, List<File> files) {
        // listFiles returns null for an unreadable path or one that is not a folder, which ends
        // that branch.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recursion goes as deep as the folder tree, and hidden files and folders are
                // included.
                collect(child, files);
            } else if (FileScanner.newFileBean(child.getPath()).getFileType() == index) {
                files.add(child);
            }
        }
    }
}
