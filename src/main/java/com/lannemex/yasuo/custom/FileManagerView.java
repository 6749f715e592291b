/*
 * Handles the three buttons of an edit-mode bar. Each click first asks the listener for the
 * current selection, then either forwards it (压缩, 更多) or deletes it after a confirm dialog (删除).
 * setActivity and setListener must both be called before any button is tapped: onClick uses the
 * listener at once, and the activity for its toasts and the dialog.
 */
package com.lannemex.yasuo.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.FileMenuDialog;
import com.thl.zipframe.bean.FileBean;

import java.util.ArrayList;

/**
 * The action bar of a list in edit mode: 压缩, 删除 and 更多 act on the files the listener reports
 * selected. Nothing selected gives a toast; 删除 asks first, deletes, then calls onRefresh(); 更多
 * takes exactly one file.
 */
public class FileManagerView extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private OnFileManagerListener listener;

    public FileManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_file_manager, this);
        findViewById(R.id.fmv_zip).setOnClickListener(this);
        findViewById(R.id.fmv_delete).setOnClickListener(this);
        findViewById(R.id.fmv_more).setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnFileManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The selection is read again on every click, so it reflects whatever the list holds at
        // that moment; the delete lambda keeps this same list object.
        ArrayList<FileBean> fileBeans = listener.getFileBeanList();
        if (fileBeans.isEmpty()) {
            Toast.makeText(activity, "请先选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        int id = view.getId();
        if (id == R.id.fmv_zip) {
            listener.onZip(fileBeans);
        } else if (id == R.id.fmv_delete) {
            // Each file is removed from storage and from its saved rows through
            // FileMenuDialog.deleteFile, then onRefresh lets the owner reload; 取消 does nothing.
            new AlertDialog.Builder(activity)
                    .setMessage("确定删除选中的" + fileBeans.size() + "个文件吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        for (FileBean fileBean : fileBeans) {
                            FileMenuDialog.deleteFile(fileBean);
                        }
                        listener.onRefresh();
                    })
                    .show();
        } else if (fileBeans.size() == 1) {
            listener.onShowMenu(fileBeans.get(0));
        } else {
            Toast.makeText(activity, "只能对一个文件进行此操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the owner of the list, which supplies the selection and acts on it.
     */
    public interface OnFileManagerListener {
        ArrayList<FileBean> getFileBeanList();

        void onZip(ArrayList<FileBean> fileBeans);

        void onShowMenu(FileBean fileBean);

        void onRefresh();
    }
}
