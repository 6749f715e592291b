/*
 * Lists media-store files of one category (0 images, 1 documents, 2 video, 3 audio, 4 archives,
 * any other code recent), with the most recent rows first, and offers an edit mode for
 * multi-selection. initData asks ZipApplication for permission. loadData then queries on a
 * background thread through getCursorByType, which also records the path column in dataIndex, and
 * posts the built holders back to the UI thread. The isEditing flag is baked into each
 * FilesDataHolder, so every switch in or out of edit mode is followed by a full reload. In edit
 * mode the FileManagerView bar is shown and reads the adapter's current selection whenever it
 * acts.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.custom.FileManagerView;
import com.lannemex.yasuo.dialog.FileMenuDialog;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ShareUtil;
import com.thl.zipframe.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class FilesSingleActivity extends BaseAppActivity {
    FileMenuDialog fileMenuDialog;
    FileManagerView fileManagerView;
    LinearLayout ll_no_content;
    RecyclerView recycler_view;
    TextView pub_title_menu_cancel;
    RecyclerCheckAdapter<FileBean> adapter;
    PayConfigDialog payDialog;
    /**
     * Category code read from key_common; it picks both the title in initParams and the query in
     * getCursorByType.
     */
    int fileType;
    /**
     * True while multi-selection is active; loadData hands it to every holder, and the title menu,
     * cancel button and back key all branch on it.
     */
    boolean isEditing;
    /**
     * Select-all toggle, meaningful only while editing; it is reset to false whenever edit mode is
     * left, so the next entry starts with the 全选 (select all) label.
     */
    boolean selectAll;
    String title;
    Activity mActivity;

    //0:图片，1：文档，2：视频，3：音频，4：压缩包，其他：最近
    public static void openActivity(Context context, int fileType, boolean isEditing) {
        Intent intent = new Intent(context, FilesSingleActivity.class);
        intent.putExtra("key_common", fileType);
        intent.putExtra("key_bundle", isEditing);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // The first press of the title menu enters edit mode; while editing, each further press
        // flips select-all and relabels the button between 全选 and 取消全选.
        if (view.getId() == R.id.pub_title_menu) {
            if (!isEditing) {
                isEditing = true;
                onEditStatusChange();
                // Reload so the holders are rebuilt with the new isEditing value.
                initData();
            } else {
                selectAll = !selectAll;
                if (selectAll) {
                    adapter.selectAll();
                } else {
                    adapter.clearAll();
                }
                super.initPubTitleBar(title, true, selectAll ? "取消全选" : "全选");
            }
        } else if (view.getId() == R.id.pub_title_menu_cancel) {
            // Cancel drops both edit mode and the select-all state before reloading, the same
            // steps onBackPressed takes.
            isEditing = false;
            selectAll = false;
            onEditStatusChange();
            initData();
        }
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(true);
        mActivity = this;
        pub_title_menu_cancel = findViewById(R.id.pub_title_menu_cancel);
        pub_title_menu_cancel.setOnClickListener(this);
        fileManagerView = findViewById(R.id.fmv_file);
        recycler_view = findViewById(R.id.recycler_view);
        ll_no_content = findViewById(R.id.ll_no_content);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerCheckAdapter<>(this);
        recycler_view.setAdapter(adapter);
        fileManagerView.setActivity(mActivity);
        // The bar pulls the selected beans on demand through getFileBeanList rather than being
        // told about each selection change.
        fileManagerView.setListener(new FileManagerView.OnFileManagerListener() {
            @Override
            public ArrayList<FileBean> getFileBeanList() {
                return adapter.getSelectData();
            }

            @Override
            public void onZip(ArrayList<FileBean> fileBeans) {
                // Zipping is gated by PayConfigDialog: ZipSettingActivity opens only from
                // onPassValidation, with the beans the bar passed in.
                payDialog = new PayConfigDialog(mActivity);
                payDialog.setListener(new PayConfigDialog.PayDialogListener() {
                    @Override
                    public void onPassValidation() {
                        ZipSettingActivity.openActivity(mActivity, fileBeans);
                    }
                }).show();
            }

            @Override
            public void onShowMenu(FileBean fileBean) {
                fileMenuDialog.setFileBean(fileBean);
                fileMenuDialog.show();
            }

            @Override
            public void onRefresh() {
                // Rescan after the bar reports that files changed.
                initData();
            }
        });
        // The dialog is created after the bar's listener is set, but onShowMenu only reaches it on
        // a later user action, so it exists by then.
        fileMenuDialog = new FileMenuDialog(mActivity);
        fileMenuDialog.setListener(new FileMenuDialog.OnFileMenuListener() {
            @Override
            public void onConfirm() {
                // Rescan after an action confirmed in the file menu.
                initData();
            }
        });

    }


    /**
     * Only updates the title bar, cancel button and bottom bar and never touches the list, so
     * callers reload afterwards. It uses views found in initializeView, so those must already be
     * set when initParams calls it.
     */
    public void onEditStatusChange() {
        if (isEditing) {
            super.initPubTitleBar(title, true, selectAll ? "取消全选" : "全选");
            pub_title_menu_cancel.setVisibility(View.VISIBLE);
        } else {
            super.initPubTitleBar(title, true, "编辑");
            pub_title_menu_cancel.setVisibility(View.GONE);
        }
        fileManagerView.setVisibility(!isEditing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initParams(Intent intent) {
        // A missing extra gives 0, the image category; any code outside 0–4 gets the 最近 (recent)
        // title and the combined query.
        fileType = intent.getIntExtra("key_common", 0);
        if (fileType == 0) {
            title = "图片";
        } else if (fileType == 1) {
            title = "文档";
        } else if (fileType == 2) {
            title = "视频";
        } else if (fileType == 3) {
            title = "音频";
        } else if (fileType == 4) {
            title = "压缩包";
        } else {
            title = "最近";
        }
        isEditing = intent.getBooleanExtra("key_bundle", false);
        onEditStatusChange();
    }

    @Override
    public void initData() {
        // loadData runs only from the granted callback.
        ZipApplication.checkPermission(mActivity, new ZipApplication.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadData();
            }
        });
    }

    private void loadData() {
        // The indicator is shown here; both the null-cursor return and the normal end hide it
        // again on the UI thread.
        loadingView.showLoading("正在扫描本地文件..");
        ThreadUtil.runOnBackground(() -> {
            // Holders are built off the UI thread and reach the adapter only inside the runOnUi
            // block below.
            List<RecyclerDataHolder<FileBean>> holders = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = getCursorByType(fileType);

                // A null cursor ends the scan with the current list left unchanged.
                if (cursor == null) {
                    ThreadUtil.runOnUi(this, () -> {
                        loadingView.hideLoading();
                    });
                    return;
                }
                // Placing the cursor past the last row lets moveToPrevious walk from last to
                // first. Each query sorts by a date column alone, which is ascending, so the most
                // recent rows come first. On an empty cursor moveToPrevious fails at once and
                // holders stays empty.
                cursor.moveToPosition(cursor.getCount());
                while (cursor.moveToPrevious()) {
                    // dataIndex was set by getCursorByType for this same cursor just above.
                    String path = cursor.getString(dataIndex);
                    FileBean fileBean = FileScanner.newFileBean(path);
                    // Entries whose bean reports size 0 get no row.
                    if (fileBean.getFileSize() != 0) {
                        RecycleItemCallBack<FileBean> callBack = new RecycleItemCallBack<FileBean>() {
                            @Override
                            public void onItemClick(int position, FileBean data, int type) {
                                // A tap on the selection icon toggles that row in the adapter; any
                                // other tap opens the file.
                                if (type == R.id.iv_select_status) {
                                    adapter.clickPosition(position);
                                } else {
                                    // Beans reporting file type 4 go, after the pay check, to
                                    // UnZipSettingActivity; all others are handed to
                                    // ShareUtil.openFile by path.
                                    if (data.getFileType() == 4) {
                                        payDialog = new PayConfigDialog(mActivity);
                                        payDialog.setListener(new PayConfigDialog.PayDialogListener() {
                                            @Override
                                            public void onPassValidation() {
                                                UnZipSettingActivity.openActivity(mActivity, data);
                                            }
                                        }).show();
                                    } else {
                                        ShareUtil.openFile(mActivity, data.getFilePath());
                                    }
                                }
                            }
                        };
                        // isEditing is read when the holder is built, so a holder keeps the mode
                        // it was made with until the next reload.
                        RecyclerDataHolder<FileBean> dataHolder = new FilesDataHolder(fileBean, isEditing);
                        dataHolder.setItemCallBack(callBack);
                        holders.add(dataHolder);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            ThreadUtil.runOnUi(this, () -> {
                // The empty-state view shows when no row passed the size filter.
                ll_no_content.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setDataHolders(holders);
                loadingView.hideLoading();
            });
        });

    }

    /**
     * Column index of the file path in the cursor most recently returned by getCursorByType; it is
     * only valid for that cursor.
     */
    private int dataIndex;

    /**
     * Builds a selection string of OR-ed placeholders and a matching argument array, queries the
     * content provider for the category, and records the path column in dataIndex before
     * returning. Placeholder count and argument count must stay equal, because the provider binds
     * arguments by position.
     */
    public Cursor getCursorByType(int fileType) {
        Cursor cursor;
        StringBuffer stringBuffer = new StringBuffer();
        if (fileType == 0) {
            String[] params = new String[FileScanner.imgType.size()];
            for (int index = 0; index < FileScanner.imgType.size(); index++) {
                // Only the last entry omits the trailing "or". For an imgType list of two entries
                // a and b, the selection is "mime_type=? or mime_type=? " and params holds image/a
                // and image/b.
                if (index == FileScanner.imgType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                String mimeType = "image/" + FileScanner.imgType.get(index);
                params[index] = mimeType;
            }
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    stringBuffer.toString(), params, MediaStore.Images.Media.DATE_MODIFIED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        } else if (fileType == 1) {
            // Documents match any MIME type containing application or text through LIKE, run
            // against the general files table rather than a media table.
            String[] params = {"%application%", "%text%"};
            stringBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE
                    + " like ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " like ? ");
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null,
                    stringBuffer.toString(),
                    params,
                    MediaStore.Files.FileColumns.DATE_ADDED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        } else if (fileType == 2) {
            String[] params = new String[FileScanner.videoType.size()];
            for (int index = 0; index < FileScanner.videoType.size(); index++) {
                if (index == FileScanner.videoType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                String mimeType = "video/" + FileScanner.videoType.get(index);
                params[index] = mimeType;
            }
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    stringBuffer.toString(), params, MediaStore.Video.Media.DATE_MODIFIED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        } else if (fileType == 3) {
            String[] params = new String[FileScanner.voiceType.size()];
            for (int index = 0; index < FileScanner.voiceType.size(); index++) {
                if (index == FileScanner.voiceType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                String mimeType = "audio/" + FileScanner.voiceType.get(index);
                params[index] = mimeType;
            }
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null,
                    null, MediaStore.Audio.Media.DATE_MODIFIED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        } else if (fileType == 4) {
            // Same pattern as images, but each value is prefixed with application/ and the query
            // runs on the files table.
            String[] params = new String[FileScanner.zipType.size()];
            for (int index = 0; index < FileScanner.zipType.size(); index++) {
                if (index == FileScanner.zipType.size() - 1) {
                    stringBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE + " =? ");
                } else {
                    stringBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE + " = ? or ");
                }
                String mimeType = "application/" + FileScanner.zipType.get(index);
                params[index] = mimeType;
            }
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null,
                    stringBuffer.toString(),
                    params,
                    MediaStore.Files.FileColumns.DATE_MODIFIED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        } else {
            // Three fixed arguments (the date bound and two LIKE patterns) come first, then one
            // slot per image, video, audio and archive type in that order. With 2, 1, 1 and 2
            // types the array has 9 slots: images at 3–4, video at 5, audio at 6, archives at 7–8.
            String[] params = new String[3 + FileScanner.imgType.size() + FileScanner.videoType.size() + FileScanner.voiceType.size() + FileScanner.zipType.size()];
            // The parenthesised group opened here is closed by the archive loop on its last entry.
            stringBuffer.append(MediaStore.Files.FileColumns.DATE_ADDED + " >?" + "and ( " + MediaStore.Files.FileColumns.MIME_TYPE + " like ? or " + MediaStore.Files.FileColumns.MIME_TYPE + " like ? or ");
            params[0] = "0";
            params[1] = "%application%";
            params[2] = "%text%";
            // Each later loop shifts its index by the sizes of the lists before it, so the
            // arguments line up with the placeholders appended in the same order.
            for (int index = 0; index < FileScanner.imgType.size(); index++) {
                stringBuffer.append("mime_type=? or ");
                params[3 + index] = "image/" + FileScanner.imgType.get(index);
            }
            for (int index = 0; index < FileScanner.videoType.size(); index++) {
                stringBuffer.append("mime_type=? or ");
                params[3 + index + FileScanner.imgType.size()] = "video/" + FileScanner.videoType.get(index);
            }
            for (int index = 0; index < FileScanner.voiceType.size(); index++) {
                stringBuffer.append("mime_type=? or ");
                params[3 + index + FileScanner.imgType.size() + FileScanner.videoType.size()] = "audio/" + FileScanner.voiceType.get(index);
            }
            for (int index = 0; index < FileScanner.zipType.size(); index++) {
                if (index == FileScanner.zipType.size() - 1) {
                    stringBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE + " =? )");
                } else {
                    stringBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE + " = ? or ");
                }
                params[3 + index + FileScanner.imgType.size() + FileScanner.videoType.size() + FileScanner.voiceType.size()] = "application/" + FileScanner.zipType.get(index);
            }
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null,
                    stringBuffer.toString(),
                    params,
                    MediaStore.Files.FileColumns.DATE_ADDED);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

        }
        return cursor;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and reloads instead of finishing the screen.
        if (isEditing) {
            isEditing = false;
            selectAll = false;
            onEditStatusChange();
            initData();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a launched screen triggers a rescan, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_files_list;
    }
}
