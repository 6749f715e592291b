/*
 * Robolectric tests that drive FolderSelectActivity on folders made under the emulated external
 * storage, always launching it with the Intent its own openActivity builds. The first test checks
 * that a file row ignores taps, that a folder row opens that folder, and that Back brings the
 * parent listing back without closing. It then checks that a row's select icon finishes with
 * RESULT_OK and the folder as a FileBean. The second test checks the empty view, and that from an
 * empty starting folder only the second Back closes the screen.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.names;
import static com.lannemex.yasuo.TestUtil.row;
import static com.lannemex.yasuo.TestUtil.shown;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.thl.zipframe.bean.FileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectActivityTest {

    /**
     * Lets openActivity start from a plain caller activity and reads back the Intent it started,
     * so the screen under test gets exactly the extras the app sends; setup() then runs it through
     * create, start and resume.
     */
    private ActivityController<FolderSelectActivity> start(File folder) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        FolderSelectActivity.openActivity(caller, folder.getAbsolutePath());
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FolderSelectActivity.class, intent).setup();
    }

    @Test
    public void browsesFoldersAndReturnsTheChosenOne() throws Exception {
        // docs holds folders a and b and the file f.txt at the top, plus a/inner one level down,
        // so the first listing has three rows.
        File root = new File(Environment.getExternalStorageDirectory(), "docs");
        new File(root, "a").mkdirs();
        new File(root, "b").mkdirs();
        assertTrue(new File(root, "f.txt").createNewFile());
        new File(root, "a/inner").mkdirs();

        FolderSelectActivity activity = start(root).get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(((TextView) activity.findViewById(R.id.tv_current_location)).getText().toString()
                .contains(root.getAbsolutePath()));

        // a tap on the file does nothing
        row(list, "f.txt").performClick();
        waitUntil(() -> true);
        assertEquals(3, list.getAdapter().getItemCount());

        // a tap on a folder opens it, Back moves up again
        row(list, "a").performClick();
        waitUntil(() -> "inner".equals(names(list)));
        activity.onBackPressed();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(activity.isFinishing());

        // the select icon returns that folder
        row(list, "b").findViewById(R.id.iv_select_status).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result Intent carries the chosen folder as a serializable FileBean under key_bundle.
        FileBean chosen = (FileBean) shadow.getResultIntent().getSerializableExtra("key_bundle");
        assertEquals(new File(root, "b").getAbsolutePath(), chosen.getFilePath());
    }

    @Test
    public void emptyFolderShowsNoContentAndBackAtTheRootCloses() {
        File root = Environment.getExternalStorageDirectory();
        File empty = new File(root, "empty");
        empty.mkdirs();
        FolderSelectActivity activity = start(empty).get();
        waitUntil(() -> shown(activity.getWindow().getDecorView(), R.id.ll_no_content));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
