/*
 * Lets the user choose an output folder, a folder name and a delete-source option for one archive
 * passed in as a FileBean, then extracts it on a background thread. Zip files go through zip4j,
 * with a password prompt when the archive is encrypted. Rar files go through junrar, and this code
 * stops on encrypted rar archives. On success both paths save a FileBean for the output folder,
 * optionally delete the source, post events, then open HomeActivity on the unzip tab and finish.
 * On failure the confirm button is re-enabled. isUnZipping carries the running state so onResume
 * can restore the loading view.
 */
package com.lannemex.yasuo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.EditPwdDialog;
import com.lannemex.yasuo.event.RefreshEvent;
import com.lannemex.yasuo.utils.ClickUtil;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.utils.FileUtil;
import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.config.AppFileConfig;
import com.umeng.analytics.MobclickAgent;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.greenrobot.eventbus.EventBus;

public class UnZipSettingActivity extends BaseAppActivity {

    private TextView et_input_folder;
    private EditText etInputContent;
    private LinearLayout tvSelectFolder;
    private Button btConfirm;
    /**
     * Read once per extraction into a local copy, so toggling the option during a running job does
     * not change what that job deletes.
     */
    private boolean deleteFile = false;
    private TextView tv_undelete, tv_delete;
    private FileBean bean;
    /**
     * Parent directory of the output. It starts at the app's unzip folder and is replaced by the
     * folder returned from FolderSelectActivity.
     */
    private String folderPath;
    /**
     * Set when an extraction starts and cleared on the UI thread when it ends. onResume uses it to
     * show the loading view again.
     */
    private boolean isUnZipping;

    public static void openActivity(Context context, FileBean bean) {
        Intent intent = new Intent(context, UnZipSettingActivity.class);
        intent.putExtra("key_bundle", bean);
        context.startActivity(intent);
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        et_input_folder = findViewById(R.id.et_input_folder);
        etInputContent = findViewById(R.id.et_input_content);
        tvSelectFolder = findViewById(R.id.tv_select_folder);
        tv_undelete = findViewById(R.id.tv_undelete);
        tv_undelete.setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        tvSelectFolder.setOnClickListener(this);
        et_input_folder.setText(AppFileConfig.getUnZipFolder().getAbsolutePath());
        showDeleteView();
    }

    @Override
    protected void initParams(Intent intent) {
        bean = (FileBean) intent.getSerializableExtra("key_bundle");
    }

    @Override
    public void initData() {
        // Without a FileBean extra there is nothing to extract, so the screen closes before bean
        // is used.
        if (bean == null) {
            finish();
            return;
        }
        // The default output name is the archive's file name without its suffix; for example,
        // photos.zip gives photos.
        etInputContent.setText(FileUtil.getFileNameWithOutSuffix(bean.getFilePath()));
        folderPath = AppFileConfig.getUnZipFolder().getAbsolutePath();
        et_input_folder.setText(folderPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            FileBean bean = (FileBean) data.getSerializableExtra("key_bundle");
            // Any OK result carrying data replaces the output parent with the chosen folder's
            // path.
            folderPath = bean.getFilePath();
            et_input_folder.setText(folderPath);
        }
    }

    private void showPwdDialog(final String folderName) {
        // Opened from onClick only for encrypted zip archives. The output path is built from
        // folderPath and folderName, the same way as in a direct extract.
        new EditPwdDialog(this).setShowTwo(false).setListener(new EditPwdDialog.OnEditPwdListener() {
            @Override
            public void onConfirm(String password) {
                if (bean.getFilePath().endsWith(".rar")) {
                    //rar格式
                    unRar(bean.getFilePath(), folderPath + File.separator + folderName, "");
                } else {
                    //Zip
                    unzip(bean.getFilePath(), folderPath + File.separator + folderName, password);
                }
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // The two option buttons only flip deleteFile and repaint. They return before the name
        // check, so they never start an extraction.
        if (view.getId() == R.id.tv_undelete) {
            //不删除源文件
            deleteFile = false;
            showDeleteView();
            return;
        }
        if (view.getId() == R.id.tv_delete) {
            //删除源文件
            deleteFile = true;
            showDeleteView();
            return;
        }

        if (view.getId() == R.id.tv_select_folder) {
            // Opens the picker at the parent of the current output folder. Its result arrives in
            // onActivityResult.
            FolderSelectActivity.openActivity(this, new File(folderPath).getParent());
            return;
        }
        // The only other registered click is btConfirm, so past this point the user is confirming.
        // An empty name is rejected before anything runs.
        String folderName = etInputContent.getText().toString();
        if (TextUtils.isEmpty(folderName)) {
            showToast("名字不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        //统计
        MobclickAgent.onEvent(this, "decompress1");
        // The rar test lowercases the path, so for example FILE.RAR goes to unRar. Every other
        // suffix is treated as zip.
        if (bean.getFilePath().toLowerCase(Locale.ROOT).endsWith(".rar")) {
            //rar格式
            unRar(bean.getFilePath(), folderPath + File.separator + folderName, "");
        } else {
            //Zip
            try {
                // The zip is opened here only to read its header, which decides between the
                // password prompt and a direct extract. A ZipException is shown as a toast and no
                // extraction starts.
                ZipFile zipFile = new ZipFile(bean.getFilePath());
                if (zipFile.isEncrypted()) {
                    //加密的压缩包先弹窗输入密码
                    showPwdDialog(folderName);
                } else {
                    unzip(bean.getFilePath(), folderPath + File.separator + folderName, "");
                }
            } catch (ZipException e) {
                e.printStackTrace();
                showToast(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }

    }

    //解压zip格式, 没有密码时password传""
    public void unzip(String zipFile, String dstDir, final String password) {
        // When ClickUtil.isFastClick(1500) reports true, the method returns before any state
        // changes, so no second loading view or thread starts.
        if (ClickUtil.isFastClick(1500)) return;
        isUnZipping = true;
        loadingView.showLoading("正在解压...");
        btConfirm.setEnabled(false);
        // Copy of deleteFile captured for the worker thread.
        boolean deleteThis = deleteFile;
        new Thread(() -> {
            try {
                ZipFile zFile = new ZipFile(zipFile);
                if (zFile.isEncrypted()) {
                    // The password is applied only to encrypted archives, so the empty string
                    // passed for plain archives is never set.
                    zFile.setPassword(password);
                }
                zFile.extractAll(dstDir);
                FileBean bean = new FileBean();
                bean.setFilePath(dstDir);
                bean.setFileType(7);
                bean.setFileTime(System.currentTimeMillis());
                bean.setFileSize(new File(dstDir).length());
                // The record for the output folder is saved on the worker thread, before the
                // source is deleted and before any UI update.
                bean.save();
                if (deleteThis) {
                    new File(zipFile).delete();
                }
                // isFinishing is checked before posting and again inside the runnable, because the
                // activity can start finishing between the two. When it is finishing, no UI is
                // touched.
                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                        if (deleteThis) {
                            // Only when the source was deleted: a sticky FileBean with type 4 and
                            // a RefreshEvent flagged for unzip-delete are posted.
                            FileBean archiveEvent = new FileBean();
                            archiveEvent.setFileType(4);
                            EventBus.getDefault().postSticky(archiveEvent);
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setRefreshUnZipDelete(true);
                            EventBus.getDefault().post(refreshEvent);
                        }
                        isUnZipping = false;
                        loadingView.hideLoading();
                        showToast("解压成功！", Toast.LENGTH_LONG);
                        // The new folder's FileBean is posted as sticky, so a subscriber that
                        // registers after HomeActivity opens still receives it.
                        EventBus.getDefault().postSticky(bean);
                        HomeActivity.openActivity(this, R.id.mcb_unzip);
                        finish();
                    });
                }
            } catch (final Exception ex) {
                ex.printStackTrace();

                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                        isUnZipping = false;
                        loadingView.hideLoading();
                        // On failure the button is re-enabled and the activity stays open, whereas
                        // success finishes the activity.
                        btConfirm.setEnabled(true);
                        showToast("解压失败", Toast.LENGTH_LONG);
                    });
                }
            }
        }).start();
    }


    public void unRar(String sourceRar, String destDir, final String password) {
        isUnZipping = true;
        loadingView.showLoading("正在解压...");
        btConfirm.setEnabled(false);
        boolean deleteThis = deleteFile;
        new Thread(() -> {
            Archive archive = null;
            FileOutputStream fos = null;
            try {
                archive = new Archive(new File(sourceRar));
                // An encrypted rar archive ends the job here with a message. The finally block
                // still closes the archive.
                if (archive.isEncrypted()) {
                    if (!isFinishing()) {
                        runOnUiThread(() -> {
                            if (isFinishing()) return;
                            isUnZipping = false;
                            loadingView.hideLoading();
                            btConfirm.setEnabled(true);
                            showToast("压缩包被加密,无法解压", Toast.LENGTH_LONG);
                        });
                    }
                    return;
                }
                for (int i = 0; i < archive.getFileHeaders().size(); i++) {
                    FileHeader fh = archive.getFileHeaders().get(i);
                    String entrypath = "";
                    // Unicode headers carry a wide-character name. Either name is trimmed and
                    // backslashes become slashes; for example, docs\a.txt becomes docs/a.txt under
                    // destDir.
                    if (fh.isUnicode()) {//unicode编码的文件名取宽字符名
                        entrypath = fh.getFileNameW().trim();
                    } else {
                        entrypath = fh.getFileNameString().trim();
                    }
                    entrypath = entrypath.replaceAll("\\\\", "/");
                    File entryfile = new File(destDir, entrypath);
                    // Entries whose canonical path falls outside destDir, such as ../x.txt, are
                    // skipped rather than written.
                    if (!isInsideFolder(new File(destDir), entryfile)) {
                        continue;
                    }
                    if (fh.isDirectory()) {
                        entryfile.mkdirs();
                    } else {
                        File pardir = entryfile.getParentFile();
                        if (pardir != null && (!pardir.exists())) {
                            pardir.mkdirs();
                        }
                        // fos is reset to null after each close, so the finally block only closes
                        // a stream left open by an exception in the middle of an entry.
                        fos = new FileOutputStream(entryfile);
                        archive.extractFile(fh, fos);
                        fos.close();
                        fos = null;
                    }
                }
                // Setting archive to null after closing keeps the finally block from closing it a
                // second time.
                archive.close();
                archive = null;
                FileBean bean = new FileBean();
                bean.setFilePath(destDir);
                bean.setFileType(7);
                bean.setFileTime(System.currentTimeMillis());
                bean.setFileSize(new File(destDir).length());
                bean.save();
                if (deleteThis) {
                    new File(sourceRar).delete();
                }
                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                        if (deleteThis) {
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setRefreshUnZipDelete(true);
                            EventBus.getDefault().post(refreshEvent);
                        }
                        isUnZipping = false;
                        loadingView.hideLoading();
                        showToast("解压成功！", Toast.LENGTH_LONG);
                        EventBus.getDefault().postSticky(bean);
                        HomeActivity.openActivity(this, R.id.mcb_unzip);
                        finish();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every exception from opening, extracting or saving shows this same message and
                // re-enables the button.
                if (!isFinishing()) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                        isUnZipping = false;
                        loadingView.hideLoading();
                        btConfirm.setEnabled(true);
                        showToast("解压失败，不支持v5以上的压缩包", Toast.LENGTH_LONG);
                    });
                }
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                        fos = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                if (archive != null)
                    try {
                        archive.close();
                        archive = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }).start();
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. The separator suffix stops a
     * sibling such as /out/abc2 from matching the base /out/abc, and the base itself counts as
     * inside.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag survives pauses, so returning to the screen mid-extraction shows the loading
        // view again.
        if (isUnZipping) {
            loadingView.showLoading("正在解压...");
        }
    }

    /**
     * Gives the option that matches deleteFile a blue background and white text, and greys out the
     * other.
     */
    private void showDeleteView() {
        if (deleteFile) {

            tv_delete.setBackgroundResource(R.drawable.shape_blue_12);
            tv_delete.setTextColor(Color.parseColor("#FFFFFFFF"));

            tv_undelete.setBackgroundResource(R.drawable.shape_gray_12);
            tv_undelete.setTextColor(Color.parseColor("#FF18203A"));

        } else {

            tv_delete.setBackgroundResource(R.drawable.shape_gray_12);
            tv_delete.setTextColor(Color.parseColor("#FF18203A"));


            tv_undelete.setBackgroundResource(R.drawable.shape_blue_12);
            tv_undelete.setTextColor(Color.parseColor("#FFFFFFFF"));

        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_setting_unzip;
    }
}
