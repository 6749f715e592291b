/*
 * Shows an action menu for one FileBean and carries out the chosen action. 打开 hands the path to
 * ShareUtil, 重命名 opens a ReNameDialog, and 删除 removes the file from disk and its LitePal rows.
 * setFileBean must be called before show(), since every action reads that bean. The static
 * deleteFile is also called by FileManagerView to delete several selected files.
 */
package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.ShareUtil;

import org.litepal.LitePal;

import java.io.File;

/**
 * The menu of one file: 打开, 重命名 and, after setShowDelete(true), 删除. The listener's onConfirm
 * runs after a rename or a delete.
 */
public class FileMenuDialog extends AppCompatDialog implements View.OnClickListener {

    private final Activity activity;
    private FileBean fileBean;
    private OnFileMenuListener listener;

    public FileMenuDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_file_menu);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.tv_rename).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public FileMenuDialog setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
        return this;
    }

    public FileMenuDialog setShowDelete(boolean showDelete) {
        findViewById(R.id.tv_delete).setVisibility(showDelete ? View.VISIBLE : View.GONE);
        return this;
    }

    public FileMenuDialog setListener(OnFileMenuListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every button dismisses the dialog first, 取消 included; 取消 then matches no branch and does
        // nothing more.
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_open) {
            ShareUtil.openFile(activity, fileBean.getFilePath());
        } else if (id == R.id.tv_rename) {
            // The listener runs only if the rename succeeds, since ReNameDialog calls its Runnable
            // only in that case.
            new ReNameDialog(activity, fileBean, () -> listener.onConfirm()).show();
        } else if (id == R.id.tv_delete) {
            deleteFile(fileBean);
            listener.onConfirm();
        }
    }

    /** Deletes the file (a folder with all it holds) and the saved rows of its path. */
    public static void deleteFile(FileBean fileBean) {
        deleteAll(new File(fileBean.getFilePath()));
        // Only rows whose filePath equals this path string exactly are removed.
        for (FileBean row : LitePal.where("filePath = ?", fileBean.getFilePath()).find(FileBean.class)) {
            row.delete();
        }
    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete removes only
     * an empty folder. Example: folder a holding b.txt deletes b.txt, then a. listFiles returns
     * null for a plain file, which ends the recursion. The boolean results of delete are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public interface OnFileMenuListener {
        void onConfirm();
    }
}
