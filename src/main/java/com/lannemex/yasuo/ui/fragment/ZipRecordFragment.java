/*
 * Shows the compression record: LitePal rows of fileType 4, each with an options menu. initData
 * runs synchronously on the calling thread, deletes rows whose file no longer exists and refills
 * the adapter. It reruns when a type 4 FileBean arrives through EventBus, or when the menu dialog
 * confirms.
 */
package com.lannemex.yasuo.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.FileMenuDialog;
import com.lannemex.yasuo.holder.FileOptionsDataHolder;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppFragment;
import com.thl.zipframe.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ZipRecordFragment extends BaseAppFragment {

    Activity mActivity;
    LinearLayout llNoContent;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    /**
     * 注入定义的布局ID
     */
    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_record ;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initializeView() {
        mActivity = getActivity();
        llNoContent = rootView.findViewById(R.id.ll_no_content);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new RecyclerAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }
    /**
     * 更新数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileBean event) {
        // The subscription is sticky, so a bean posted before registration is still delivered.
        // Removing the sticky copy stops it from being replayed on the next registration, while
        // beans of other types stay stored.
        if(event.getFileType() == 4){
            EventBus.getDefault().removeStickyEvent(event);
            initData();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        List<RecyclerDataHolder> list = new ArrayList<>();
        // The query and the existence checks run on the calling thread; both callers in this class
        // are main-thread handlers.
        List<FileBean> all = LitePal.where("fileType =? ", "4").find(FileBean.class);
        for(FileBean fileBean: all){
            if (new File(fileBean.getFilePath()).exists()) {
                list.add(newDataHolder(fileBean));
            } else {
                // The table prunes itself here: a record whose file has vanished is deleted and
                // never shown again.
                fileBean.delete();
            }
        }
        // The empty-state view is shown only when no record survived the existence check.
        llNoContent.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setDataHolders(list);
    }
    public RecyclerDataHolder newDataHolder(FileBean file) {
        FileOptionsDataHolder holder = new FileOptionsDataHolder(file, false);
        holder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
            @Override public void onItemClick(int position, FileBean data, int viewType) {
                // Only the options icon is handled; taps elsewhere on the row do nothing.
                switch (viewType) {
                    case R.id.iv_options:
                        // setShowDelete(true) lets the menu offer deletion. onConfirm reloads the
                        // list, so a removed file drops out through the existence check.
                        new FileMenuDialog(mActivity).setFileBean(data).setShowDelete(true).setListener(new FileMenuDialog.OnFileMenuListener() {
                            @Override public void onConfirm() {
                                initData();
                            }
                        }).show();
                        break;
                }
            }
        });
        return holder;
    }
}
