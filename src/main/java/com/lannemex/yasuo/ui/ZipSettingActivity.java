/*
 * Collects a zip name, an output folder and an optional password, then builds the archive with
 * zip4j on a background thread. The file list arrives as a Serializable extra read in initParams.
 * initData closes the screen when that list is empty; otherwise it defaults the name from the
 * first file and the folder to a zip folder beside the unzip folder. FolderSelectActivity reports
 * a new folder through onActivityResult, and EditPwdDialog sets the password. On success the new
 * archive is stored as a FileBean, posted sticky on EventBus, and the app returns to HomeActivity.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.EditPwdDialog;
import com.lannemex.yasuo.ui.fragment.ZipFragment;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.utils.FileUtil;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.config.AppFileConfig;
import com.thl.zipframe.utils.ThreadUtil;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Compresses the chosen files and folders into folder/name.zip, encrypted when a password is set.
 * A name whose zip already exists in the folder is refused.
 */
public class ZipSettingActivity extends BaseAppActivity {

    private EditText etInputContent;
    private TextView et_input_folder, tv_password;
    private Button btConfirm;
    /**
     * Null or empty makes initData finish the screen before any view is filled.
     */
    private ArrayList<FileBean> fileBeans;
    /**
     * The folder the zip is written to; set in initData and changed only by onActivityResult.
     */
    private String folderPath;
    /**
     * Null until the dialog sets it; null or empty means the archive is not encrypted.
     */
    private String password;

    public static void openActivity(Activity activity, ArrayList<FileBean> fileBeans) {
        Intent intent = new Intent(activity, ZipSettingActivity.class);
        // Same key initParams reads back; the list travels as a Serializable ArrayList.
        intent.putExtra("key_bundle", fileBeans);
        activity.startActivity(intent);
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        etInputContent = findViewById(R.id.et_input_content);
        et_input_folder = findViewById(R.id.et_input_folder);
        tv_password = findViewById(R.id.tv_password);
        btConfirm = findViewById(R.id.bt_confirm);
        findViewById(R.id.tv_select_folder).setOnClickListener(this);
        tv_password.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initParams(Intent intent) {
        fileBeans = (ArrayList<FileBean>) intent.getSerializableExtra("key_bundle");
    }

    @Override
    public void initData() {
        if (fileBeans == null || fileBeans.isEmpty()) {
            finish();
            return;
        }
        etInputContent.setText(FileUtil.getFileNameWithOutSuffix(fileBeans.get(0).getFilePath()));
        // The zip folder is a sibling of the unzip folder: if the unzip folder is P/u, archives go
        // to P/zip. mkdirs leaves an existing folder as it is.
        File folder = new File(AppFileConfig.getUnZipFolder().getParentFile(), "zip");
        folder.mkdirs();
        folderPath = folder.getAbsolutePath();
        et_input_folder.setText(folderPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result that carries data is taken as the
        // chosen folder.
        if (resultCode == RESULT_OK && data != null) {
            folderPath = ((FileBean) data.getSerializableExtra("key_bundle")).getFilePath();
            et_input_folder.setText(folderPath);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_select_folder) {
            // The picker opens at the parent of the current output folder.
            FolderSelectActivity.openActivity(this, new File(folderPath).getParent());
        } else if (view.getId() == R.id.tv_password) {
            new EditPwdDialog(this).setShowTwo(true).setListener(pwd -> {
                // The latest password entered replaces any earlier one and is used by the next
                // zip.
                password = pwd;
                tv_password.setText("已设置密码");
            }).show();
        } else if (view.getId() == R.id.bt_confirm) {
            // Trimmed, so a name made only of spaces counts as empty.
            String name = etInputContent.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("名字不能为空！", Toast.LENGTH_SHORT);
                return;
            }
            // Example: the name backup in folder /x/zip gives /x/zip/backup.zip.
            File target = new File(folderPath, name + ".zip");
            // Only an existing regular file with that name blocks the zip.
            if (target.isFile()) {
                showToast("文件名已存在", Toast.LENGTH_SHORT);
                return;
            }
            zip(target);
        }
    }

    private void zip(File target) {
        loadingView.showLoading("正在压缩...");
        // The button stays disabled until the failure path re-enables it or success finishes the
        // screen, so a second tap cannot start a second run.
        btConfirm.setEnabled(false);
        // Copied to a local, so the background task uses the password as it was when the zip
        // started.
        String pwd = password;
        ThreadUtil.runOnBackground(() -> {
            try {
                ZipParameters parameters = new ZipParameters();
                // Deflate at normal level is used whether or not a password is set.
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                // AES-256 encryption is switched on only for a non-empty password.
                if (!TextUtils.isEmpty(pwd)) {
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                    parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                    parameters.setPassword(pwd);
                }
                ZipFile zipFile = new ZipFile(target);
                // Entries are added in list order; a folder goes in with its contents through
                // addFolder. An exception on any entry skips the remaining entries and jumps to
                // the catch.
                for (FileBean fileBean : fileBeans) {
                    File file = new File(fileBean.getFilePath());
                    if (file.isDirectory()) {
                        zipFile.addFolder(file, parameters);
                    } else {
                        zipFile.addFile(file, parameters);
                    }
                }
                FileBean bean = new FileBean();
                bean.setFilePath(target.getAbsolutePath());
                // Type 4 is the value TencentChildFragment treats as an archive to unzip; the size
                // is read only after every entry is written.
                bean.setFileType(4);
                bean.setFileTime(System.currentTimeMillis());
                bean.setFileSize(target.length());
                bean.save();
                // UI work is sent back to the main thread through ThreadUtil.runOnUi.
                ThreadUtil.runOnUi(this, () -> {
                    loadingView.hideLoading();
                    showToast("压缩成功！", Toast.LENGTH_LONG);
                    // Posted sticky, so a subscriber that registers after this post still receives
                    // the new archive's bean.
                    EventBus.getDefault().postSticky(bean);
                    HomeActivity.openActivity(this, R.id.mcb_unzip);
                    ZipFragment.setRightView();
                    // Finishing removes this screen, so Back does not return to a form that was
                    // already used.
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Only this failure path re-enables the button, so the user can change the name or
                // password and try again.
                ThreadUtil.runOnUi(this, () -> {
                    loadingView.hideLoading();
                    btConfirm.setEnabled(true);
                    showToast("压缩失败", Toast.LENGTH_LONG);
                });
            }
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_setting_zip;
    }
}
