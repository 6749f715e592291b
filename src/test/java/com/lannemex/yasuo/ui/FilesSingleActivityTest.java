/*
 * Tests the category file lists. Each category number given to FilesSingleActivity.openActivity
 * must list its non-empty files from the media provider, newest first, under its title;
 * DocListActivity must list documents whether started with a bare Intent or through
 * openActivity(true); and edit mode must toggle select all and clear, zip a selection through the
 * bottom bar, and be left by Back or cancel.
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

import com.android.providers.media.MediaProvider;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.TestUtil;
import com.lannemex.yasuo.ZipApplication;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesSingleActivityTest {

    private final Activity caller = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() {
        TestUtil.grantStorage();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** One byte in each file under external storage, each two seconds newer than the one before. */
    static void files(String... paths) throws Exception {
        // Starting 100 seconds in the past and adding two seconds per file keeps every time before
        // now: seven files end 86 seconds ago.
        long time = System.currentTimeMillis() - 100000;
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
            // setLastModified must succeed, or the newest-first order would not be known.
            assertTrue(file.setLastModified(time += 2000));
        }
    }

    /** Creates the activity the caller last started, from that Intent. */
    static <T extends Activity> T started(Activity caller, Class<T> type) {
        // Consumes the caller's next started Intent, so each openActivity must be followed by its
        // own started call.
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCategoryListsItsFilesNewestFirst() throws Exception {
        files("a.jpg", "v.mp4", "s.mp3", "b.png", "d.txt", "z.zip", "r.rar");
        // A zero-byte image file, which category 0 must leave out.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "empty.png").createNewFile());
        // every query runs, so its placeholders match its arguments; empty files are left out
        String[][] expected = {{"0", "图片", "b.png,a.jpg"}, {"2", "视频", "v.mp4"}, {"3", "音频", "s.mp3"},
                {"4", "压缩包", "r.rar,z.zip"}, {"5", "最近", "r.rar,z.zip,d.txt,b.png,s.mp3,v.mp4,a.jpg"}};
        for (String[] category : expected) {
            FilesSingleActivity.openActivity(caller, Integer.parseInt(category[0]), false);
            FilesSingleActivity activity = started(caller, FilesSingleActivity.class);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Comparing the whole joined string checks both which files appear and their order.
            waitUntil(() -> category[2].equals(names(list)));
            assertEquals(category[1], text(activity, R.id.pub_title_text));
        }
    }

    @Test
    public void documentsListThroughDocListActivityStartedEitherWay() throws Exception {
        files("a.jpg", "d.txt", "p.pdf");
        // A bare Intent shows the list outside edit mode, while openActivity(caller, true) starts
        // it in edit mode.
        caller.startActivity(new Intent(caller, DocListActivity.class));
        DocListActivity plain = started(caller, DocListActivity.class);
        DocListActivity.openActivity(caller, true);
        DocListActivity editing = started(caller, DocListActivity.class);
        for (DocListActivity activity : new DocListActivity[]{plain, editing}) {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            waitUntil(() -> "p.pdf,d.txt".equals(names(list)));
            assertEquals("文档", text(activity, R.id.pub_title_text));
            // Only the editing instance shows the selection icon on its rows.
            assertEquals(activity == editing, shown(row(list, "d.txt"), R.id.iv_select_status));
        }
        assertEquals("编辑", text(plain, R.id.pub_title_menu));
        assertEquals("全选", text(editing, R.id.pub_title_menu));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editModeSelectsAllClearsZipsForAVipAndCancels() throws Exception {
        files("a.jpg", "b.png");
        // With this user the pay gate lets the zip through at once.
        ZipApplication.mContext.mUser = new UserBean("1", "vip", null, 2);
        FilesSingleActivity.openActivity(caller, 0, false);
        FilesSingleActivity activity = started(caller, FilesSingleActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> "b.png,a.jpg".equals(names(list)));
        assertEquals("编辑", text(activity, R.id.pub_title_menu));
        // The bottom bar stays hidden until edit mode starts.
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.fmv_file));

        TextView menu = activity.findViewById(R.id.pub_title_menu);
        // The first press enters edit mode: rows show selection icons and both cancel and the
        // bottom bar appear.
        menu.performClick();
        waitUntil(() -> shown(row(list, "a.jpg"), R.id.iv_select_status));
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.pub_title_menu_cancel));
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.fmv_file));
        RecyclerCheckAdapter<FileBean> adapter = (RecyclerCheckAdapter<FileBean>) list.getAdapter();
        assertEquals("全选", menu.getText().toString());
        // Later presses alternate select all and clear: 2 selected, then 0.
        menu.performClick();
        assertEquals("取消全选", menu.getText().toString());
        assertEquals(2, adapter.getSelectData().size());
        menu.performClick();
        assertEquals("全选", menu.getText().toString());
        assertEquals(0, adapter.getSelectData().size());

        // Back leaves edit mode; the next edit starts again at 全选
        menu.performClick();
        // Back while editing leaves edit mode; the activity remains open.
        activity.onBackPressed();
        assertEquals("编辑", menu.getText().toString());
        waitUntil(() -> row(list, "a.jpg") != null && !shown(row(list, "a.jpg"), R.id.iv_select_status));
        menu.performClick();
        assertEquals("全选", menu.getText().toString());
        waitUntil(() -> shown(row(list, "a.jpg"), R.id.iv_select_status));

        // Tapping one row's status icon selects only a.jpg.
        row(list, "a.jpg").findViewById(R.id.iv_select_status).performClick();
        activity.findViewById(R.id.fmv_zip).performClick();
        // zip passes the selection to ZipSettingActivity as key_bundle.
        Intent zip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZipSettingActivity.class.getName(), zip.getComponent().getClassName());
        List<FileBean> chosen = (List<FileBean>) zip.getSerializableExtra("key_bundle");
        assertEquals("a.jpg", new File(chosen.get(0).getFilePath()).getName());

        // Cancel leaves edit mode like Back, hiding both the cancel label and the bottom bar.
        activity.findViewById(R.id.pub_title_menu_cancel).performClick();
        waitUntil(() -> row(list, "a.jpg") != null && !shown(row(list, "a.jpg"), R.id.iv_select_status));
        assertEquals("编辑", text(activity, R.id.pub_title_menu));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.pub_title_menu_cancel));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.fmv_file));
    }
}
