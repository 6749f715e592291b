/*
 * End-to-end tests of the compress and unzip screens, each built from the Intent its openActivity
 * starts on a plain caller activity. compress writes a.txt, b.txt and folder/c.txt under src and
 * passes a.txt, b.txt and the folder as FileBeans; unzip passes one archive. tap clicks and waits
 * for one of three outcomes, since the work completes after the click returns. Results are checked
 * through zip4j, the extracted files, LitePal rows, EventBus events and the next started activity;
 * tearDown unregisters the subscriber and removes sticky events so one test's events cannot reach
 * the next.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.row;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.TestUtil;
import com.lannemex.yasuo.event.RefreshEvent;
import com.lannemex.yasuo.ui.fragment.ZipFragment;
import com.lannemex.yasuo.ui.fragment.ZipRecordFragment;
import com.lannemex.yasuo.utils.ClickUtil;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.config.AppFileConfig;
import com.thl.zipframe.utils.FileScanner;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Compress (ZipSettingActivity) and unzip (UnZipSettingActivity), started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveSettingTest {

    public static class Events {
        RefreshEvent refresh;

        @Subscribe
        public void onEvent(RefreshEvent event) {
            refresh = event;
        }
    }

    private final Events events = new Events();
    private final File storage = Environment.getExternalStorageDirectory();
    private final File dir = new File(storage, "src");
    /**
     * The unzip folder is the default extraction target; zipFolder is its sibling named zip, which
     * the compress screen offers by default.
     */
    private final File unzipFolder = AppFileConfig.getUnZipFolder();
    private final File zipFolder = new File(unzipFolder.getParentFile(), "zip");
    /**
     * Only records the Intents that openActivity starts; it is never the screen under test.
     */
    private final Activity caller = Robolectric.setupActivity(Activity.class);

    /** Compress as FileManagerView starts it, for a.txt, b.txt and folder (with c.txt). */
    private ZipSettingActivity compress() throws Exception {
        new File(dir, "folder").mkdirs();
        ArrayList<FileBean> beans = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt", "folder/c.txt"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
            // Each file's text is its own relative name; for folder/c.txt the replace drops the
            // file part, so the three beans are a.txt, b.txt and the folder.
            beans.add(FileScanner.newFileBean(new File(dir, name.replace("/c.txt", "")).getPath()));
        }
        ZipSettingActivity.openActivity(caller, beans);
        // Building from the exact Intent openActivity started makes the extras arrive as in the
        // app.
        return Robolectric.buildActivity(ZipSettingActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Unzip as ZipFileDialog starts it. */
    private UnZipSettingActivity unzip(File archive) {
        UnZipSettingActivity.openActivity(caller, FileScanner.newFileBean(archive.getPath()));
        return Robolectric.buildActivity(UnZipSettingActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Taps id (in dialog if given) and waits for the screen to close, toast or show a dialog. */
    private static void tap(Activity activity, Dialog dialog, int id) throws Exception {
        // unzip ignores a start within 1.5 s of the last one
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        // Zeroing the private static lastClickTime makes every tap count as the first one, so
        // back-to-back taps in one test are not dropped.
        last.setAccessible(true);
        last.setLong(null, 0);
        // Reset first so the wait below can end only on a toast from this click.
        ShadowToast.reset();
        (dialog == null ? activity.findViewById(id) : dialog.findViewById(id)).performClick();
        // Ends when the screen finishes, a new toast appears, or a dialog is showing; isShowing is
        // needed because the latest dialog may be an older, dismissed one.
        waitUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes entries from alternating name and text arguments; ("a.txt", "A", "sub/b.txt", "B")
     * gives two entries, and names are stored exactly as given, ../ segments included.
     */
    private static File zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes());
            }
        }
        return file;
    }

    private static String read(File folder, String path) throws Exception {
        return new String(Files.readAllBytes(new File(folder, path).toPath()));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // The unzip test posts a sticky FileBean, which would otherwise still be held by the
        // default bus in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void compressesFilesAndFolderIntoTheChosenFolderAndShowsTheRecord() throws Exception {
        // The media provider and storage permission are needed by HomeActivity's file lists.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        TestUtil.grantStorage();
        // HomeActivity is built before compressing so the Intent the compress screen starts on
        // finishing can be delivered to it with newIntent.
        HomeActivity.openActivity(caller, R.id.mcb_home);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        ZipSettingActivity activity = compress();
        // The default archive name is the first file's name without its extension: a.txt gives
        // "a".
        assertEquals("a", text(activity, R.id.et_input_content));
        assertEquals(zipFolder.getPath(), text(activity, R.id.et_input_folder));

        File out = new File(storage, "out");
        out.mkdirs();
        activity.findViewById(R.id.tv_select_folder).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FolderSelectActivity.class.getName(), select.getComponent().getClassName());
        // Feeds back the folder picker's result as if FolderSelectActivity had returned out in
        // key_bundle.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK,
                new Intent().putExtra("key_bundle", FileScanner.newFileBean(out.getPath())));
        assertEquals(out.getPath(), text(activity, R.id.et_input_folder));

        ((EditText) activity.findViewById(R.id.et_input_content)).setText("pack");
        tap(activity, null, R.id.bt_confirm);
        assertTrue(activity.isFinishing());
        ZipFile zip = new ZipFile(new File(out, "pack.zip"));
        assertFalse(zip.isEncrypted());
        ArrayList<String> names = new ArrayList<>();
        for (Object header : zip.getFileHeaders()) {
            names.add(((FileHeader) header).getFileName());
        }
        // Sorted because the order of headers in the archive is not part of what is checked.
        names.sort(null);
        // The folder bean adds both a directory entry and the file inside it.
        assertEquals("[a.txt, b.txt, folder/, folder/c.txt]", names.toString());

        // HomeActivity comes back on the unzip tab, its records page showing the new archive
        home.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ZipFragment.viewpager.getCurrentItem());
        waitUntil(() -> true);
        // The unzip tab's fragment is found by a tag equal to its tab id as text, then the
        // ZipRecordFragment among its children.
        Fragment records = home.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.mcb_unzip))
                .getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ZipRecordFragment).findFirst().get();
        RecyclerView list = records.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> row(list, "pack.zip") != null);
        // Ends HomeActivity's lifecycle inside this test.
        home.destroy();
    }

    @Test
    public void passwordMakesAnArchiveThatOpensOnlyWithIt() throws Exception {
        ZipSettingActivity activity = compress();
        // Matching entries in the two-field password dialog set the password, and the label then
        // reports that one is set.
        activity.findViewById(R.id.tv_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret");
        ((EditText) dialog.findViewById(R.id.et_pwd_again)).setText("secret");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("已设置密码", text(activity, R.id.tv_password));
        tap(activity, null, R.id.bt_confirm);
        assertTrue(activity.isFinishing());

        // Default name and folder were kept, so the archive is zipFolder/a.zip.
        ZipFile zip = new ZipFile(new File(zipFolder, "a.zip"));
        assertTrue(zip.isEncrypted());
        zip.setPassword("wrong");
        // With a wrong password zip4j throws during extraction; the right one restores the files.
        assertThrows(ZipException.class, () -> zip.extractAll(dir + "/wrong"));
        zip.setPassword("secret");
        zip.extractAll(dir + "/right");
        // c.txt holds its own relative name because compress writes name.getBytes().
        assertEquals("folder/c.txt", read(dir, "right/folder/c.txt"));
    }

    @Test
    public void emptyNameIsRefusedAndAFailedCompressLeavesTheScreenUsable() throws Exception {
        ZipSettingActivity activity = compress();
        EditText name = activity.findViewById(R.id.et_input_content);
        // A single space counts as empty: the refusal toast appears on the click itself, so no
        // wait is needed and nothing is written.
        name.setText(" ");
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, zipFolder.list().length);

        // a folder already stands where the archive would go
        assertTrue(new File(zipFolder, "x.zip").mkdirs());
        name.setText("x");
        // Writing over a directory fails; the screen must toast, keep confirm enabled and stay
        // open so another try is possible.
        tap(activity, null, R.id.bt_confirm);
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.bt_confirm).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nameOfAnExistingZipIsRefusedAndTheOldArchiveAndRecordStay() throws Exception {
        // The first run creates a.zip and its record; the second screen proposes the same default
        // name.
        tap(compress(), null, R.id.bt_confirm);
        File archive = new File(zipFolder, "a.zip");
        long length = archive.length();
        ZipSettingActivity activity = compress();
        tap(activity, null, R.id.bt_confirm);
        assertEquals("文件名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Unchanged length and a single row show the first archive was neither overwritten nor
        // recorded twice.
        assertEquals(length, archive.length());
        assertEquals(1, LitePal.where("filePath = ?", archive.getPath()).find(FileBean.class).size());
    }

    @Test
    public void plainZipUnzipsIntoTheNamedFolderAndDeletesTheSource() throws Exception {
        // Registered before extraction so the RefreshEvent posted on success is caught.
        EventBus.getDefault().register(events);
        File archive = zip(new File(storage, "plain.zip"), "a.txt", "A", "sub/b.txt", "B");
        UnZipSettingActivity activity = unzip(archive);
        // Defaults are the archive name without .zip and the unzip folder, so output goes to
        // unzipFolder/plain.
        assertEquals("plain", text(activity, R.id.et_input_content));
        assertEquals(unzipFolder.getPath(), text(activity, R.id.et_input_folder));
        // Turns on deleting the source archive after a successful extraction.
        activity.findViewById(R.id.tv_delete).performClick();
        tap(activity, null, R.id.bt_confirm);

        assertTrue(activity.isFinishing());
        assertEquals("A", read(unzipFolder, "plain/a.txt"));
        assertEquals("B", read(unzipFolder, "plain/sub/b.txt"));
        assertFalse(archive.exists());
        // After a successful extraction the screen posts a RefreshEvent flagged for delete, a
        // sticky FileBean for the new folder, and starts an activity whose key_common is the unzip
        // tab id.
        assertTrue(events.refresh.isRefreshUnZipDelete());
        assertEquals(unzipFolder + "/plain", EventBus.getDefault().getStickyEvent(FileBean.class).getFilePath());
        assertEquals(R.id.mcb_unzip, shadowOf(activity).getNextStartedActivity().getIntExtra("key_common", 0));
    }

    @Test
    public void encryptedZipAsksForThePasswordAndFailsWithAWrongOne() throws Exception {
        File a = new File(storage, "a.txt");
        Files.write(a.toPath(), "A".getBytes());
        // Builds an archive with zip4j standard encryption under the password "secret".
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("secret");
        File archive = new File(storage, "locked.zip");
        new ZipFile(archive).addFile(a, parameters);
        UnZipSettingActivity activity = unzip(archive);

        // For an encrypted archive the first confirm opens the password dialog instead of
        // extracting.
        tap(activity, null, R.id.bt_confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("wrong");
        // A wrong password ends in the failure toast while the screen stays open for another try.
        tap(activity, dialog, R.id.tv_confirm);
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Each confirm opens a new password dialog, so the latest one is fetched again.
        tap(activity, null, R.id.bt_confirm);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret");
        tap(activity, dialog, R.id.tv_confirm);
        assertTrue(activity.isFinishing());
        assertEquals("A", read(unzipFolder, "locked/a.txt"));
    }

    @Test
    public void rarExtractsAndEntriesLeavingTheFolderAreNotWritten() throws Exception {
        File rar = new File(storage, "r.rar");
        // RarWriter is given backslash-separated names; the third one climbs one level above the
        // target folder.
        RarWriter.write(rar, "a.txt", "A", "sub\\b.txt", "B", "..\\evil.txt", "E");
        UnZipSettingActivity activity = unzip(rar);
        tap(activity, null, R.id.bt_confirm);
        assertTrue(activity.isFinishing());
        assertEquals("A", read(unzipFolder, "r/a.txt"));
        assertEquals("B", read(unzipFolder, "r/sub/b.txt"));
        // That entry would land directly in unzipFolder as evil.txt; it is absent although the
        // other entries were extracted and the screen closed, and the source stays since delete
        // was not chosen.
        assertFalse(new File(unzipFolder, "evil.txt").exists());
        assertTrue(rar.exists());

        // zip4j refuses such an entry: a failure, nothing written outside
        activity = unzip(zip(new File(storage, "z.zip"), "ok.txt", "ok", "../evil.txt", "E"));
        tap(activity, null, R.id.bt_confirm);
        // The whole extraction is reported as failed.
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(unzipFolder, "evil.txt").exists());
    }
}
