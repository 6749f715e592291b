/*
 * Robolectric tests for HomeActivity: its three tabs, the screens its home entries and tiles
 * start, the recent-files list, the storage-permission prompt, the VIP entry after login, and the
 * archive lists that EventBus events and the LitePal table reload. start and openIntent build the
 * activity from the Intent HomeActivity.openActivity sends, and newIntent replays such Intents
 * into the running instance, so the tab choice follows the app's own extra. Tab fragments are
 * found by tag, each tag being its tab button's id as a string.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.names;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.TestUtil;
import com.lannemex.yasuo.ZipApplication;
import com.lannemex.yasuo.event.RefreshEvent;
import com.lannemex.yasuo.ui.fragment.HomeFragment;
import com.lannemex.yasuo.ui.fragment.NewZipFragment;
import com.lannemex.yasuo.ui.fragment.ZipFragment;
import com.lannemex.yasuo.ui.fragment.ZipRecordFragment;
import com.thl.framework.event.LoginEvent;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.bean.UserBean;
import com.thl.zipframe.utils.FileScanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Without a registered provider, resolver calls on the media authority find none; this
        // gives them a MediaProvider to reach.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        TestUtil.grantStorage();
    }

    /** The Intent HomeActivity.openActivity sends from context. */
    private static Intent openIntent(Activity context, int tabId) {
        HomeActivity.openActivity(context, tabId);
        return shadowOf(context).getNextStartedActivity();
    }

    private static ActivityController<HomeActivity> start(int tabId) {
        return Robolectric.buildActivity(HomeActivity.class,
                openIntent(Robolectric.setupActivity(Activity.class), tabId)).setup();
    }

    /** The one tab fragment not hidden. */
    private static Fragment shown(HomeActivity activity) {
        // Goes through all three tab tags; the assert inside fails as soon as a second visible tab
        // fragment turns up, and null comes back when none is visible or none exists yet.
        Fragment shown = null;
        for (int tab : new int[]{R.id.mcb_home, R.id.mcb_zip, R.id.mcb_unzip}) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
            if (fragment != null && !fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Writes size zero bytes under external storage, creating parent folders first, then sets the
     * modification time that the recent-files order is tested against.
     */
    private File file(String name, int size, long time) throws Exception {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void eachTabShowsItsFragmentAlsoWhenOpenAgain() {
        ActivityController<HomeActivity> controller = start(R.id.mcb_zip);
        HomeActivity activity = controller.get();
        assertTrue(shown(activity) instanceof NewZipFragment);
        // newIntent hands the Intent to the running activity instead of building a new one, so the
        // tab must change in place.
        controller.newIntent(openIntent(activity, R.id.mcb_unzip));
        assertTrue(shown(activity) instanceof ZipFragment);
        controller.newIntent(openIntent(activity, R.id.mcb_home));
        assertTrue(shown(activity) instanceof HomeFragment);
        // Kept before the click so the assert below proves the zip tab reuses the fragment made at
        // start rather than a new one.
        Fragment zip = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.mcb_zip));
        activity.findViewById(R.id.mcb_zip).performClick();
        assertEquals(zip, shown(activity));
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity activity = start(R.id.mcb_home).get();
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.rl_app, R.id.rl_zip, R.id.ll_search, R.id.iv_user_center, R.id.ll_vip_pay};
        Class<?>[] screens = {AppListActivity.class, FilesSingleActivity.class, FilesSearchActivity.class,
                UserCenterActivity.class, PayActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        TestUtil.row(tiles, "");
        Class<?>[] tileScreens = {FilesSingleActivity.class, FilesSingleActivity.class, FilesSingleActivity.class,
                DocListActivity.class, TencentActivity.class, TencentActivity.class};
        // Expected key_common extras per tile; -1 is also getIntExtra's default here, so the
        // DocListActivity tile passes either -1 or no such extra at all.
        int[] kinds = {0, 2, 3, -1, 1, 0};
        for (int i = 0; i < 6; i++) {
            tiles.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(tileScreens[i].getName(), started.getComponent().getClassName());
            assertEquals(kinds[i], started.getIntExtra("key_common", -1));
        }
    }

    @Test
    public void recentFilesNewestFirstUpTo31WithoutEmptyFilesAndFolders() throws Exception {
        // newer than anything else on storage; the empty file and the folder come between f20 and f22
        long time = System.currentTimeMillis() + 100000000L;
        // f0 gets time, f1 time+2000 ms and so on, up to f32 at time+64000, so f20 is at +40000,
        // f21 at +42000 and f22 at +44000.
        for (int i = 0; i < 33; i++) {
            file("f" + i + ".txt", 1, time + i * 2000L);
        }
        file("empty.txt", 0, time + 41000);
        new File(storage, "folder").mkdirs();
        new File(storage, "folder").setLastModified(time + 43000);

        HomeActivity activity = start(R.id.mcb_home).get();
        RecyclerView recent = activity.findViewById(R.id.rv_recent);
        waitUntil(() -> recent.getAdapter().getItemCount() > 0);
        StringBuilder expected = new StringBuilder();
        // Builds f32.txt,f31.txt,...,f2.txt, the 31 newest names, newest first; f0 and f1 fall
        // past the limit, and the empty file and the folder take no slot even though they are
        // newer than f0 to f20.
        for (int i = 32; i >= 2; i--) {
            expected.append(i == 32 ? "" : ",").append("f").append(i).append(".txt");
        }
        assertEquals(expected.toString(), names(recent));
    }

    @Test
    public void withoutPermissionThePromptAsksAndThenListsAndLoginHidesTheVipEntry() throws Exception {
        shadowOf(ZipApplication.mContext).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        file("only.txt", 1, 1600000000000L);
        HomeActivity activity = start(R.id.mcb_home).get();
        View root = activity.getWindow().getDecorView();
        assertTrue(TestUtil.shown(root, R.id.ll_getpermission));

        activity.findViewById(R.id.ll_getpermission).performClick();
        TestUtil.grantStorage();
        // Request code 1 with two results of 0, which is PackageManager.PERMISSION_GRANTED; the
        // permission names are left empty.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{0, 0});
        RecyclerView recent = activity.findViewById(R.id.rv_recent);
        waitUntil(() -> "only.txt".equals(names(recent)));
        assertTrue(TestUtil.shown(root, R.id.ll_vip_pay));

        // Status 2 is the value the pay test expects after a paid purchase; with it set, the
        // posted LoginEvent has hidden the VIP entry by the time the next line runs.
        ZipApplication.mContext.mUser = new UserBean("1", "vip", null, 2);
        EventBus.getDefault().post(new LoginEvent());
        assertFalse(TestUtil.shown(root, R.id.ll_vip_pay));
    }

    @Test
    public void aStickyArchiveReloadsTheCompressTabAndTheRecordsWhichPruneGoneFiles() throws Exception {
        ActivityController<HomeActivity> controller = start(R.id.mcb_zip);
        HomeActivity activity = controller.get();
        // The zip tab is hidden by this switch but keeps its view, so its empty view can be
        // checked now and its reload checked later.
        controller.newIntent(openIntent(activity, R.id.mcb_unzip));
        View zipTab = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.mcb_zip)).getView();
        assertEquals(View.VISIBLE, zipTab.findViewById(R.id.ll_no_content).getVisibility());
        // the pager makes its pages when laid out
        FragmentManager pages = shown(activity).getChildFragmentManager();
        waitUntil(() -> pages.getFragments().size() == 2);
        View records = pages.getFragments().get(1).getView();
        assertTrue(pages.getFragments().get(1) instanceof ZipRecordFragment);

        // gone.zip is saved as a record but never written to disk, while made.zip exists with ten
        // bytes; only made.zip is posted, as a sticky event.
        FileBean gone = FileScanner.newFileBean(new File(storage, "gone.zip").getPath());
        gone.save();
        FileBean made = FileScanner.newFileBean(file("made.zip", 10, 1600000000000L).getPath());
        made.save();
        EventBus.getDefault().postSticky(made);

        assertEquals("made.zip", names(zipTab.findViewById(R.id.recycler_view)));
        assertEquals(View.GONE, zipTab.findViewById(R.id.ll_no_content).getVisibility());
        assertEquals("made.zip", names(records.findViewById(R.id.recycler_view)));
        // Only one row with fileType 4 remains after the reload, and the records list shows
        // made.zip alone.
        assertEquals(1, LitePal.where("fileType =? ", "4").find(FileBean.class).size());
    }

    /** The thread now running ZipFileFragment's scan, or null. */
    private static Thread scanThread() {
        // Scans a snapshot of all live threads' stacks and returns the first whose frames mention
        // ZipFileFragment in any class or method name.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(entry.getValue()).contains("ZipFileFragment")) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Test
    public void allFilesPageListsTheArchiveAndLeavingDuringItsScanDoesNotCrash() throws Exception {
        file("only.zip", 10, 1600000000000L);
        ActivityController<HomeActivity> controller = start(R.id.mcb_unzip);
        FragmentManager pages = shown(controller.get()).getChildFragmentManager();
        waitUntil(() -> pages.getFragments().size() == 2);
        RecyclerView list = pages.getFragments().get(0).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> "only.zip".equals(names(list)));

        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception a thread throws without catching it lands in crash instead of the default
        // handler; the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // an open transaction holds the database, so the rescan waits at its first read
        SQLiteDatabase db = LitePal.database(FileBean.class);
        db.beginTransaction();
        try {
            RefreshEvent refresh = new RefreshEvent();
            refresh.setRefreshUnZipDelete(true);
            EventBus.getDefault().post(refresh);
            Thread[] scan = new Thread[1];
            waitUntil(() -> (scan[0] = scanThread()) != null);
            // The activity is destroyed while the scan is still blocked, and only then does the
            // transaction end and let the scan go on.
            controller.pause().stop().destroy();
            db.endTransaction();
            // Done when a crash is recorded, or when the scan thread sits in TIMED_WAITING and no
            // thread's stack mentions ZipFileFragment any more.
            waitUntil(() -> crash[0] != null || scan[0].getState() == Thread.State.TIMED_WAITING && scanThread() == null);
        } finally {
            // Ends the transaction only if an earlier failure left it open, so the database is not
            // held for later tests.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(null, crash[0]);
    }
}
