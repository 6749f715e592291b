/*
 * Robolectric tests for TencentActivity, opened through its openActivity with folder type 0 or 1,
 * each of which sets its own title. The pager's tabs are TencentChildFragments; tab shows one,
 * takes it from currentFragment and waits until its list reads the expected names, joined by
 * commas. The first test checks five QQ tabs, that edit and select-all act only on the visible
 * tab, and that each tab keeps its own edit state. The second test checks the WeChat screen's
 * empty view.
 */
package com.lannemex.yasuo.ui;

import static com.lannemex.yasuo.TestUtil.names;
import static com.lannemex.yasuo.TestUtil.row;
import static com.lannemex.yasuo.TestUtil.shown;
import static com.lannemex.yasuo.TestUtil.waitUntil;
import static com.lannemex.yasuo.ui.FilesSingleActivityTest.files;
import static com.lannemex.yasuo.ui.FilesSingleActivityTest.started;
import static com.lannemex.yasuo.ui.FilesSingleActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.dialog.PayConfigDialog;
import com.lannemex.yasuo.ui.fragment.TencentChildFragment;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TencentActivityTest {

    /**
     * Prefix joined to the QQ file paths seeded below.
     */
    private static final String QQ = "Android/data/com.tencent.mobileqq/tencent/";

    private TencentActivity open(int folderType) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        TencentActivity.openActivity(caller, folderType, false);
        return started(caller, TencentActivity.class);
    }

    /** Shows the tab and returns it once its list reads names. */
    private static TencentChildFragment tab(TencentActivity activity, int index, String names) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        TencentChildFragment tab = activity.currentFragment;
        // An empty list reads as the empty string, which the WeChat test's first tab relies on.
        waitUntil(() -> tab.rootView != null && names.equals(names(list(tab))));
        return tab;
    }

    private static RecyclerView list(TencentChildFragment tab) {
        return tab.rootView.findViewById(R.id.recycler_view);
    }

    @Test
    public void qqTabsListTheirFoldersAndSelectAllActsOnTheCurrentTab() throws Exception {
        files("Pictures/QQ/p.jpg", "Pictures/QQ/v.mp4", QQ + "a/d.txt", QQ + "s.mp3", QQ + "z.zip", QQ + "a/r.rar");
        TencentActivity activity = open(0);
        assertEquals("QQ文件", text(activity, R.id.pub_title_text));
        // Tab contents in pager order: d.txt and r.rar sit in a subfolder yet are listed, and tab
        // 4 holds both archives.
        String[] expected = {"p.jpg", "d.txt", "v.mp4", "s.mp3", "r.rar,z.zip"};
        TencentChildFragment[] tabs = new TencentChildFragment[5];
        for (int i = 0; i < 5; i++) {
            tabs[i] = tab(activity, i, expected[i]);
        }

        // The last tab opened is tab 4: the first click shows its select icons, and the second
        // selects both of its rows.
        activity.findViewById(R.id.pub_title_menu).performClick();
        waitUntil(() -> shown(row(list(tabs[4]), "z.zip"), R.id.iv_select_status));
        activity.findViewById(R.id.pub_title_menu).performClick();
        assertEquals("取消全选", text(activity, R.id.pub_title_menu));
        assertEquals(2, ((RecyclerCheckAdapter<?>) list(tabs[4]).getAdapter()).getSelectData().size());
        // Tab 3 was never touched, so its selection stays empty.
        assertEquals(0, ((RecyclerCheckAdapter<?>) list(tabs[3]).getAdapter()).getSelectData().size());

        // anyone but a VIP meets the pay dialog on 压缩
        tabs[4].rootView.findViewById(R.id.fmv_zip).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // another tab has its own edit mode, starting at 全选
        tab(activity, 3, "s.mp3");
        // Back on tab 3 the menu shows the edit label again, while tab 4 stays in its editing
        // state.
        assertEquals("编辑", text(activity, R.id.pub_title_menu));
        activity.findViewById(R.id.pub_title_menu).performClick();
        assertEquals("全选", text(activity, R.id.pub_title_menu));
        waitUntil(() -> shown(row(list(tabs[3]), "s.mp3"), R.id.iv_select_status));
        activity.findViewById(R.id.pub_title_menu_cancel).performClick();
        assertEquals("编辑", text(activity, R.id.pub_title_menu));
        // Cancelling ends editing and hides the fmv_file view on tab 3 only.
        assertFalse(tabs[3].isEditing);
        assertFalse(shown(tabs[3].rootView, R.id.fmv_file));
        assertTrue(tabs[4].isEditing);
    }

    @Test
    public void weChatMissingFolderShowsTheEmptyView() throws Exception {
        files("Android/data/com.tencent.mm/MicroMsg/x/w.txt");
        TencentActivity activity = open(1);
        assertEquals("微信文件", text(activity, R.id.pub_title_text));
        // The seeded file lies only in a MicroMsg subfolder, so the first tab finds nothing and
        // shows the empty view, while tab 1 lists w.txt.
        TencentChildFragment pictures = tab(activity, 0, "");
        waitUntil(() -> shown(pictures.rootView, R.id.ll_no_content));
        tab(activity, 1, "w.txt");
    }
}
