/*
 * Lists compressed archives in a recycler, newest first. After the permission check in initData,
 * loadData runs on a background thread. It merges LitePal rows of fileType 4 whose files still
 * exist with MediaStore rows from getCursorByType, then posts the finished list to the UI thread.
 * Tapping an item opens ZipFileDialog; unzipping passes through PayConfigDialog before
 * UnZipSettingActivity opens, and a rename reruns initData. initializeView must run before
 * initData, because loadData writes into the adapter and empty-state view created there, and the
 * EventBus registration made there is undone in onDestroyView.
 */
package com.lannemex.yasuo.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.custom.FileManagerView;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.dialog.ZipFileDialog;
import com.lannemex.yasuo.event.RefreshEvent;
import com.lannemex.yasuo.holder.FilesDataHolder;
import com.lannemex.yasuo.ui.UnZipSettingActivity;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppFragment;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;
import com.thl.zipframe.utils.ShareUtil;
import com.thl.zipframe.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ZipFileFragment extends BaseAppFragment {

    /**
     * Captured once in initializeView and kept after detach, unlike getActivity(); the background
     * query and the click handlers rely on it.
     */
    Activity mActivity;
    RecyclerView recycler_view;
    FileManagerView fileManagerView;
    /**
     * Each scan replaces its whole contents through setDataHolders, so a rescan never appends
     * duplicates of the previous list.
     */
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;
    /**
     * Column index of _data, set by getCursorByType as a side effect. loadData reads it only after
     * that call on the same background thread, so it matches the cursor being walked.
     */
    private int dataIndex;
    /**
     * Selects the archive branch of getCursorByType, matching the value 4 used for the LitePal
     * fileType filter.
     */
    int fileType = 4;

    /**
     * 注入定义的布局ID
     */
    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_menu_list;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initializeView() {
        mActivity = getActivity();
        // Paired with the guarded unregister in onDestroyView, so a recreated view registers again
        // only after the previous registration was removed.
        EventBus.getDefault().register(this);
        adapter = new RecyclerAdapter(mActivity);
        fileManagerView = rootView.findViewById(R.id.fmv_file);
        fileManagerView.setVisibility(View.GONE);
        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler_view.setAdapter(adapter);
    }
    /**
     * 更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Other RefreshEvent flags are ignored here; only this one triggers a full rescan with a
        // fresh permission check.
        if(event.isRefreshUnZipDelete()){
            initData();
        }
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        // The scan starts only from the granted callback, so nothing is loaded until permission is
        // confirmed.
        ZipApplication.checkPermission(getActivity(), new ZipApplication.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadData();
            }
        });
    }

    private void loadData(){
        // The loader is shown before the activity check, and it is hidden again only by the
        // UI-thread step at the end of the scan.
        loadingView.showLoading("正在扫描本地文件..");
        Activity activity = getActivity();
        // A detached fragment has no activity to post results to, so no scan is started.
        if (activity == null) {
            return;
        }

        // dataList is filled entirely on the background thread and handed to the UI thread only
        // once it is complete, so the adapter is only touched from the main thread.
        ThreadUtil.runOnBackground(() -> {
            final List<RecyclerDataHolder> dataList = new ArrayList<>();
            // Recorded archives come first. Rows whose file is gone are skipped but left in the
            // database, whereas ZipRecordFragment.initData deletes them.
            List<FileBean> all = LitePal.where("fileType =? ", "4").find(FileBean.class);
            for(FileBean fileBean:all){
                if(new File(fileBean.getFilePath()).exists()){
                    FilesDataHolder dataHolder = new FilesDataHolder(fileBean, false);
                    dataHolder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
                        @Override public void onItemClick(int position, FileBean data, int viewType) {
                            // Taps on the selection icon are ignored. Type 4 items open the
                            // archive dialog, and any other type is handed to ShareUtil to open.
                            if (viewType != R.id.iv_select_status) {
                                if (data.getFileType() == 4) {
                                    showDialog(data);
                                } else {
                                    ShareUtil.openFile(mActivity, data.getFilePath());
                                }
                            }
                        }
                    });
                    dataList.add(dataHolder);
                }
            }
            // The cursor is declared outside the try so that the finally block can close it even
            // if reading a row throws.
            Cursor cursor = null;
            try {
                cursor = getCursorByType(fileType);
                if (cursor != null) {
                    // The cursor sorts by date_modified ascending, so it is first placed after the
                    // last row and then walked backwards. With a count of 3, moveToPrevious visits
                    // positions 2, 1 and 0 and then returns false, which lists the newest first.
                    cursor.moveToPosition(cursor.getCount());
                    while (cursor.moveToPrevious()) {
                        // dataIndex was set by the getCursorByType call above on this same thread,
                        // so it indexes _data in this cursor.
                        FileBean fileBean = FileScanner.newFileBean(cursor.getString(dataIndex));
                        // Beans that FileScanner reports with size 0 are left out of the list.
                        if(fileBean.getFileSize() != 0){
                            FilesDataHolder dataHolder = new FilesDataHolder(fileBean, false);
                            dataHolder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
                                @Override public void onItemClick(int position, FileBean data, int viewType) {
                                    if (viewType != R.id.iv_select_status) {
                                        if (data.getFileType() == 4) {
                                            showDialog(data);
                                        } else {
                                            ShareUtil.openFile(mActivity, data.getFilePath());
                                        }
                                    }
                                }
                            });
                            dataList.add(dataHolder);

                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The activity captured before the scan is used for posting. The isAdded guard stops a
            // fragment that was removed while scanning from updating its stale views.
            ThreadUtil.runOnUi(activity, () -> {
                if (!isAdded()) {
                    return;
                }

                // The empty-state layout is shown only when neither source produced an item.
                ll_no_content.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setDataHolders(dataList);
                loadingView.hideLoading();
            });
        });
    }
    /**
     * Holds the most recent payment dialog; each unzip request replaces it with a new one.
     */
    PayConfigDialog payDialog ;
    private void showDialog(FileBean data) {
        // Unzip first shows PayConfigDialog, and only onPassValidation opens UnZipSettingActivity
        // for this file. A rename reruns the full permission check and scan.
        new ZipFileDialog(getActivity(), data, new ZipFileDialog.OnZipFileListener() {
            @Override
            public void onUnZip() {
                payDialog = new PayConfigDialog(mActivity);
                payDialog.setListener(new PayConfigDialog.PayDialogListener() {
                    @Override public void onPassValidation() {
                        UnZipSettingActivity.openActivity(mActivity,data);
                    }
                }).show();


            }

            @Override
            public void onReNameRefresh() {
                initData();
            }
        }).show();
    }

    // 按文件类型查询媒体库，并记录 _data 列的下标
    public Cursor getCursorByType(int fileType) {
        // fileType 0 is images, 1 application and text documents, 2 video, 3 audio, 4 archives;
        // any other value runs a combined query. Typed branches build one "mime_type=?" clause per
        // known extension joined by "or". For example, two zip types give "mime_type = ? or
        // mime_type =? " with two "application/..." arguments. It runs on the scan's thread, so it
        // queries through mActivity: getActivity() is null once the fragment is detached.
        StringBuffer stringBuffer = new StringBuffer();
        String[] typeName;
        Cursor cursor;
        // Every branch must assign dataIndex from its own cursor, because loadData reads that
        // field right after this call.
        if (fileType == 0) {
            typeName = new String[FileScanner.imgType.size()];
            for (int i = 0; i < FileScanner.imgType.size(); i++) {
                if (i == FileScanner.imgType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                typeName[i] = "image/" + FileScanner.imgType.get(i);
            }
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, stringBuffer.toString(),
                    typeName, "date_modified");
            // getColumnIndexOrThrow throws IllegalArgumentException rather than returning -1 when
            // the cursor has no _data column.
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        } else if (fileType == 1) {
            // The LIKE patterns match any mime type that contains "application" or "text", so this
            // branch also returns archives.
            stringBuffer.append("mime_type like ? or mime_type like ? ");
            typeName = new String[2];
            typeName[0] = "%application%";
            typeName[1] = "%text%";
            cursor = mActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, stringBuffer.toString(),
                    typeName, "date_added");
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        } else if (fileType == 2) {
            typeName = new String[FileScanner.videoType.size()];
            for (int i = 0; i < FileScanner.videoType.size(); i++) {
                if (i == FileScanner.videoType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                typeName[i] = "video/" + FileScanner.videoType.get(i);
            }
            cursor = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, stringBuffer.toString(),
                    typeName, "date_modified");
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        } else if (fileType == 3) {
            typeName = new String[FileScanner.voiceType.size()];
            for (int i = 0; i < FileScanner.voiceType.size(); i++) {
                if (i == FileScanner.voiceType.size() - 1) {
                    stringBuffer.append("mime_type=? ");
                } else {
                    stringBuffer.append("mime_type=? or ");
                }
                typeName[i] = "audio/" + FileScanner.voiceType.get(i);
            }
            cursor = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, "date_modified");
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        } else if (fileType == 4) {
            typeName = new String[FileScanner.zipType.size()];
            for (int i = 0; i < FileScanner.zipType.size(); i++) {
                if (i == FileScanner.zipType.size() - 1) {
                    stringBuffer.append("mime_type =? ");
                } else {
                    stringBuffer.append("mime_type = ? or ");
                }
                typeName[i] = "application/" + FileScanner.zipType.get(i);
            }
            cursor = mActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, stringBuffer.toString(),
                    typeName, "date_modified");
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        } else {
            // There are three fixed arguments followed by one per known extension. With 2 image, 1
            // video, 1 audio and 2 zip types the array holds 9 values: zip types begin at index
            // 3+2+1+1 = 7.
            typeName = new String[FileScanner.imgType.size() + 3 + FileScanner.videoType.size() + FileScanner.voiceType.size() + FileScanner.zipType.size()];
            // The first argument, "0", binds date_added, and the two LIKE patterns fill indexes 1
            // and 2. The last zip clause supplies the closing parenthesis that ends the OR group.
            stringBuffer.append("date_added >?and ( mime_type like ? or mime_type like ? or ");
            typeName[0] = "0";
            typeName[1] = "%application%";
            typeName[2] = "%text%";
            for (int i = 0; i < FileScanner.imgType.size(); i++) {
                stringBuffer.append("mime_type=? or ");
                typeName[i + 3] = "image/" + FileScanner.imgType.get(i);
            }
            for (int i = 0; i < FileScanner.videoType.size(); i++) {
                stringBuffer.append("mime_type=? or ");
                typeName[FileScanner.imgType.size() + 3 + i] = "video/" + FileScanner.videoType.get(i);
            }
            for (int i = 0; i < FileScanner.voiceType.size(); i++) {
                stringBuffer.append("mime_type=? or ");
                typeName[FileScanner.imgType.size() + 3 + FileScanner.videoType.size() + i] = "audio/" + FileScanner.voiceType.get(i);
            }
            for (int i = 0; i < FileScanner.zipType.size(); i++) {
                if (i == FileScanner.zipType.size() - 1) {
                    stringBuffer.append("mime_type =? )");
                } else {
                    stringBuffer.append("mime_type = ? or ");
                }
                typeName[FileScanner.imgType.size() + 3 + FileScanner.videoType.size() + FileScanner.voiceType.size() + i] = "application/" + FileScanner.zipType.get(i);
            }
            cursor = mActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, stringBuffer.toString(),
                    typeName, "date_added");
            dataIndex = cursor.getColumnIndexOrThrow("_data");
        }
        return cursor;
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check lets this run even when registration did not happen, since
        // unregistering an unknown subscriber is avoided.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
