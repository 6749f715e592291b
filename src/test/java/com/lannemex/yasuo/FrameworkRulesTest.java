/*
 * Robolectric tests for the rules the file lists rely on. The first drives a RecyclerCheckAdapter
 * over three rows and checks that getSelectData reports rows in list order whatever the click
 * order, that a second click unselects, that selectAll and clearAll act on every row, and that
 * setDataHolders starts unselected. The second creates real files and checks the suffix typing,
 * and that a folder types as 7 with its own modification time.
 */
package com.lannemex.yasuo;

import static org.junit.Assert.assertEquals;

import com.lannemex.yasuo.holder.FilesDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.utils.FileScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the file lists rest on: selection in a RecyclerCheckAdapter and the typing of files. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void checkAdapterSelectsClearsAndReportsInListOrder() {
        RecyclerCheckAdapter<FileBean> adapter = new RecyclerCheckAdapter<>(RuntimeEnvironment.getApplication());
        List<FilesDataHolder> holders = new ArrayList<>();
        for (String name : Arrays.asList("a.txt", "b.txt", "c.txt")) {
            // These names do not exist on disk; newFileBean still records the paths the selection
            // checks compare.
            holders.add(new FilesDataHolder(FileScanner.newFileBean(name), true));
        }
        adapter.setDataHolders(holders);

        // Clicking row 2 before row 0 still yields a.txt,c.txt, so selection follows list order.
        adapter.clickPosition(2);
        adapter.clickPosition(0);
        assertEquals("a.txt,c.txt", paths(adapter.getSelectData()));
        adapter.clickPosition(2);
        assertEquals("a.txt", paths(adapter.getSelectData()));
        adapter.selectAll();
        assertEquals("a.txt,b.txt,c.txt", paths(adapter.getSelectData()));
        adapter.clearAll();
        assertEquals("", paths(adapter.getSelectData()));
        adapter.selectAll();
        // Setting the same holders again after selectAll must clear the selection.
        adapter.setDataHolders(holders);
        assertEquals("a new list starts unselected", "", paths(adapter.getSelectData()));

    }

    @Test
    public void scannerTypesFilesBySuffixAndFoldersAsSeven() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "typed");
        folder.mkdirs();
        // Names and expected types run in parallel arrays; p.JPG checks case folding and no_suffix
        // the no-dot case.
        String[] names = {"p.JPG", "d.pdf", "v.mp4", "s.mp3", "a.zip", "r.rar", "no_suffix"};
        int[] types = {0, 1, 2, 3, 4, 4, 1};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            assertEquals(names[i], types[i], FileScanner.newFileBean(file.getPath()).getFileType());
        }
        FileBean bean = FileScanner.newFileBean(folder.getPath());
        assertEquals(7, bean.getFileType());
        assertEquals(folder.lastModified(), bean.getFileTime());
    }

    /**
     * Joins paths with commas, so an empty selection gives the empty string.
     */
    private static String paths(List<FileBean> beans) {
        StringBuilder text = new StringBuilder();
        for (FileBean bean : beans) {
            text.append(text.length() == 0 ? "" : ",").append(bean.getFilePath());
        }
        return text.toString();
    }
}
