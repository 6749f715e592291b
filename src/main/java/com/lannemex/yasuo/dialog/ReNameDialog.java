/*
 * Renames a file in place. The field starts with the current name; confirm moves the file to the
 * new name in the same parent folder, updates the matching LitePal rows and the passed FileBean,
 * then runs the callback. Callers therefore refresh only after a successful rename.
 */
package com.lannemex.yasuo.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;

import org.litepal.LitePal;

import java.io.File;

/**
 * Renames a file within its folder, and the saved rows of its path with it; used by FileMenuDialog
 * and ZipFileDialog. An empty name or one already taken is refused with a toast.
 */
class ReNameDialog extends AppCompatDialog implements View.OnClickListener {

    private final Activity activity;
    private final FileBean fileBean;
    private final Runnable onRenamed;
    private final EditText et_name;

    ReNameDialog(Activity activity, FileBean fileBean, Runnable onRenamed) {
        super(activity);
        this.activity = activity;
        this.fileBean = fileBean;
        this.onRenamed = onRenamed;
        setContentView(R.layout.dialog_rename);
        et_name = findViewById(R.id.et_name);
        // Prefilled with the last path segment; for example "/sdcard/a/b.zip" shows "b.zip".
        et_name.setText(new File(fileBean.getFilePath()).getName());
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
            return;
        }
        String name = et_name.getText().toString().trim();
        File file = new File(fileBean.getFilePath());
        // Built before the checks run. With an empty name this is the parent folder itself, which
        // exists, so the empty check has to come first for the right toast to appear.
        File target = new File(file.getParentFile(), name);
        if (TextUtils.isEmpty(name)) {
            showToast("文件名不能为空");
        } else if (target.exists()) {
            showToast("文件名已存在");
        } else if (!file.renameTo(target)) {
            showToast("重命名失败");
        } else {
            // Rows are looked up by the old path, which fileBean still holds until the next line;
            // updating the bean first would find no rows.
            for (FileBean row : LitePal.where("filePath = ?", fileBean.getFilePath()).find(FileBean.class)) {
                row.setFilePath(target.getPath());
                row.save();
            }
            // The caller's bean now carries the new path, so any list holding it shows the new
            // name after its refresh.
            fileBean.setFilePath(target.getPath());
            dismiss();
            onRenamed.run();
        }
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
