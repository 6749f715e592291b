/*
 * Installs two fake packages into Robolectric's package manager, one flagged as a system app, then
 * opens the app list. Only the non-system app may appear, and tapping it as a user with level
 * argument 2 starts ZipSettingActivity with a one-item list whose path is that package's apk file.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.row;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ZipApplication;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    /**
     * Gives the package a label, the given flags and a real temporary file as sourceDir, so the
     * apk path the list later passes on points at an existing file.
     */
    private static void install(String name, int flags) throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example." + name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = name;
        app.applicationInfo.flags = flags;
        app.applicationInfo.sourceDir = File.createTempFile(name, ".apk").getPath();
        shadowOf(ZipApplication.mContext.getPackageManager()).installPackage(app);
    }

    @Test
    public void listsInstalledNonSystemAppsAndATapCompressesTheApk() throws Exception {
        install("Notes", 0);
        install("Settings", ApplicationInfo.FLAG_SYSTEM);
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list fills after the activity starts, so the test first waits for the Notes row;
        // checking that Settings is missing before that could pass only because nothing had loaded
        // yet.
        waitUntil(() -> row(list, "Notes") != null);
        assertEquals(null, row(list, "Settings"));

        // With this user the pay gate lets the tap through at once.
        ZipApplication.mContext.mUser = new UserBean("1", "vip", null, 2);
        row(list, "Notes").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZipSettingActivity.class.getName(), started.getComponent().getClassName());
        // key_bundle carries an ArrayList of FileBean; the single entry must be the apk's source
        // path.
        ArrayList<FileBean> apk = (ArrayList<FileBean>) started.getSerializableExtra("key_bundle");
        assertEquals(activity.getPackageManager().getApplicationInfo("com.example.Notes", 0).sourceDir,
                apk.get(0).getFilePath());
    }
}
