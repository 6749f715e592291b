/*
 * Offers the actions for one archive and forwards them to the listener given in the constructor.
 * 解压 goes straight to onUnZip, and 重命名 goes through ReNameDialog. Every button closes this dialog
 * first; 取消 does nothing else.
 */
package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;

/**
 * The menu of an archive: 解压 calls onUnZip(); 重命名 renames it, then calls onReNameRefresh().
 */
public class ZipFileDialog extends AppCompatDialog implements View.OnClickListener {

    private final Activity activity;
    private final FileBean fileBean;
    private final OnZipFileListener listener;

    public ZipFileDialog(Activity activity, FileBean fileBean, OnZipFileListener listener) {
        super(activity);
        this.activity = activity;
        this.fileBean = fileBean;
        this.listener = listener;
        setContentView(R.layout.dialog_zip_file);
        findViewById(R.id.tv_unzip).setOnClickListener(this);
        findViewById(R.id.tv_rename).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_unzip) {
            listener.onUnZip();
        } else if (id == R.id.tv_rename) {
            // onReNameRefresh runs only after ReNameDialog has renamed the file and updated the
            // shared FileBean's path. A refused or cancelled rename never calls it.
            new ReNameDialog(activity, fileBean, () -> listener.onReNameRefresh()).show();
        }
    }

    public interface OnZipFileListener {
        void onUnZip();

        void onReNameRefresh();
    }
}
