/*
 * Covers the file menu dialog's rename and delete actions, and the zip file dialog's unzip and
 * rename buttons, against both the disk and the LitePal table of FileBean rows. setUp creates
 * a.zip and b.zip in external storage but saves a row for a.zip only; b.zip exists so that
 * renaming onto it can be refused. rows counts saved rows by path, letting each test check that
 * the table follows the file. confirms counts listener calls, which the tests expect only after an
 * action succeeds.
 */
package com.lannemex.yasuo.dialog;

import static com.lannemex.yasuo.TestUtil.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileMenuDialogTest {

    private final File dir = Environment.getExternalStorageDirectory();
    private final File a = new File(dir, "a.zip");
    private AppCompatActivity activity;
    private FileBean row;
    private int confirms;

    @Before
    public void setUp() throws Exception {
        // Both creations must succeed; createNewFile returns false when the file already exists,
        // so a leftover file fails setUp.
        assertTrue(a.createNewFile() && new File(dir, "b.zip").createNewFile());
        row = FileScanner.newFileBean(a.getPath());
        row.save();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private int rows(File file) {
        // Counts rows whose filePath column equals the file's path exactly.
        return LitePal.where("filePath = ?", file.getPath()).find(FileBean.class).size();
    }

    @Test
    public void renamesOnDiskAndInTheSavedRow() {
        FileMenuDialog menu = new FileMenuDialog(activity).setFileBean(row).setListener(() -> confirms++);
        menu.show();
        menu.findViewById(R.id.tv_rename).performClick();
        // Clicking rename opens a second dialog; the latest dialog is that rename dialog, not the
        // menu.
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.et_name);
        // The name field starts filled with the current file name including its extension.
        assertEquals("a.zip", name.getText().toString());

        // Each pair is a typed name and the toast it must produce: an empty name, and a name
        // already used by b.zip in the same folder.
        String[][] refused = {{"", "文件名不能为空"}, {"b.zip", "文件名已存在"}};
        for (String[] pair : refused) {
            name.setText(pair[0]);
            rename.findViewById(R.id.tv_confirm).performClick();
            assertEquals(pair[1], ShadowToast.getTextOfLatestToast());
            assertTrue(rename.isShowing());
        }

        name.setText("c.zip");
        rename.findViewById(R.id.tv_confirm).performClick();
        File c = new File(dir, "c.zip");
        // On success the file is moved on disk, the saved row now carries the new path (one row
        // for c.zip, none for a.zip), the listener runs once and the rename dialog closes.
        assertTrue(c.exists() && !a.exists());
        assertEquals(1, rows(c));
        assertEquals(0, rows(a));
        assertEquals(1, confirms);
        assertFalse(rename.isShowing());
    }

    @Test
    public void deleteShowsOnlyAfterSetShowDelete() {
        FileMenuDialog plain = new FileMenuDialog(activity).setFileBean(row);
        plain.show();
        // Without setShowDelete(true) the delete entry is not visible.
        assertFalse(shown(plain.getWindow().getDecorView(), R.id.tv_delete));
        plain.dismiss();

        FileMenuDialog menu = new FileMenuDialog(activity).setFileBean(row).setShowDelete(true)
                .setListener(() -> confirms++);
        menu.show();
        menu.findViewById(R.id.tv_delete).performClick();
        // Delete acts on the click with no confirmation dialog: the file and its row are gone and
        // the listener runs once.
        assertFalse(a.exists());
        assertEquals(0, rows(a));
        assertEquals(1, confirms);
    }

    @Test
    public void zipFileDialogUnzipsOrRenamesThroughTheSameRoutine() {
        StringBuilder calls = new StringBuilder();
        ZipFileDialog.OnZipFileListener listener = new ZipFileDialog.OnZipFileListener() {
            @Override
            public void onUnZip() {
                calls.append("unzip ");
            }

            @Override
            public void onReNameRefresh() {
                calls.append("renamed");
            }
        };
        // These dialogs are never shown; clicking their views directly is enough to run the
        // handlers, and the unzip button only reports onUnZip.
        new ZipFileDialog(activity, row, listener).findViewById(R.id.tv_unzip).performClick();
        new ZipFileDialog(activity, row, listener).findViewById(R.id.tv_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("d.zip");
        // Rename from ZipFileDialog opens the same rename dialog as the menu and ends in
        // onReNameRefresh.
        rename.findViewById(R.id.tv_confirm).performClick();
        assertTrue(new File(dir, "d.zip").exists());
        // The order proves unzip reported first and the rename reported after its confirm.
        assertEquals("unzip renamed", calls.toString());
    }
}
