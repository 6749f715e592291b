/*
 * Searches external storage by file name. Four files get modification times one second apart in
 * creation order, so later names are newer. An empty keyword only toasts; "report" must match
 * report.txt and sub/report.zip but not reports/old.png, newest first; a user with level argument
 * 2 tapping the archive is sent to UnZipSettingActivity; and the storage folder's own name matches
 * nothing and shows the empty view.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.names;
import static com.lannemex.yasuo.TestUtil.row;
import static com.lannemex.yasuo.TestUtil.shown;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.TestUtil;
import com.lannemex.yasuo.ZipApplication;
import com.thl.zipframe.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesSearchActivityTest {

    @Test
    public void findsFilesByNameNewestFirstAndOpensAnArchiveBehindTheGate() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        TestUtil.grantStorage();
        File storage = Environment.getExternalStorageDirectory();
        String[] names = {"photo.jpg", "report.txt", "sub/report.zip", "reports/old.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(storage, names[i]);
            file.getParentFile().mkdirs();
            file.createNewFile();
            // i * 1000 makes photo.jpg oldest and reports/old.png newest; sub/report.zip (i = 2)
            // is newer than report.txt (i = 1), giving "report.zip,report.txt".
            file.setLastModified(1600000000000L + i * 1000L);
        }
        FilesSearchActivity activity = Robolectric.setupActivity(FilesSearchActivity.class);
        View root = activity.getWindow().getDecorView();
        EditText keyword = activity.findViewById(R.id.et_search);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的文件名", ShadowToast.getTextOfLatestToast());

        // the name is matched, not the folders above it
        keyword.setText("report");
        activity.findViewById(R.id.tv_search).performClick();
        // Results arrive after the click returns, so the test polls for a non-empty list.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("report.zip,report.txt", names(list));

        ZipApplication.mContext.mUser = new UserBean("1", "vip", null, 2);
        // The row is clicked after the gate's user is set, so the archive opens straight away.
        row(list, "report.zip").performClick();
        assertEquals(UnZipSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The storage root's name is in every file's path but in no file name, so the search finds
        // nothing.
        keyword.setText(storage.getName());
        activity.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> shown(root, R.id.ll_no_content));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
