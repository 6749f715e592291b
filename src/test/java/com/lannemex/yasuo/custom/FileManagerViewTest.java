/*
 * Checks that the file manager bar's zip, delete and more buttons act only on a usable selection.
 * The listener built in newView hands the view the shared selected list and records each callback
 * as a token in calls, so one string at the end shows which callbacks fired and in what order. The
 * test presses the buttons with nothing selected, then with two files, then with one.
 */
package com.lannemex.yasuo.custom;

import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileManagerViewTest {

    /**
     * Returned as is by getFileBeanList, so adding or removing items here changes what the view
     * sees on its next button press.
     */
    private final ArrayList<FileBean> selected = new ArrayList<>();
    /**
     * Each callback appends one token; a zip of two files, for example, appends "zip2 ".
     */
    private final StringBuilder calls = new StringBuilder();

    private FileManagerView newView() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FileManagerView view = new FileManagerView(activity, null);
        view.setActivity(activity);
        view.setListener(new FileManagerView.OnFileManagerListener() {
            @Override
            public ArrayList<FileBean> getFileBeanList() {
                return selected;
            }

            @Override
            public void onZip(ArrayList<FileBean> fileBeans) {
                calls.append("zip").append(fileBeans.size()).append(' ');
            }

            @Override
            public void onShowMenu(FileBean fileBean) {
                calls.append("menu:").append(new File(fileBean.getFilePath()).getName()).append(' ');
            }

            @Override
            public void onRefresh() {
                calls.append("refresh");
            }
        });
        return view;
    }

    @Test
    public void actsOnTheSelection() throws Exception {
        FileManagerView view = newView();
        // With selected still empty, each of the three buttons must only show the same prompt
        // toast; the check after the loop proves no callback fired.
        for (int id : new int[]{R.id.fmv_zip, R.id.fmv_delete, R.id.fmv_more}) {
            ShadowToast.reset();
            view.findViewById(id).performClick();
            assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", calls.toString());

        File a = new File(Environment.getExternalStorageDirectory(), "a.txt");
        File b = new File(Environment.getExternalStorageDirectory(), "b.txt");
        assertTrue(a.createNewFile() && b.createNewFile());
        selected.add(FileScanner.newFileBean(a.getPath()));
        selected.add(FileScanner.newFileBean(b.getPath()));
        // more needs exactly one selected file; with two it shows a different toast and does not
        // call onShowMenu.
        view.findViewById(R.id.fmv_more).performClick();
        assertEquals("只能对一个文件进行此操作", ShadowToast.getTextOfLatestToast());
        // zip accepts the two files and reports their count to onZip.
        view.findViewById(R.id.fmv_zip).performClick();
        view.findViewById(R.id.fmv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !a.exists() && !b.exists());

        selected.remove(1);
        view.findViewById(R.id.fmv_more).performClick();
        // Traced: zip of two gives "zip2 ", the delete ends with "refresh" (no trailing space),
        // and more on the one remaining file adds "menu:a.txt ".
        assertEquals("zip2 refreshmenu:a.txt ", calls.toString());
    }
}
