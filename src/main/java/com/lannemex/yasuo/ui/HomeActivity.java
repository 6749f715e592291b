/*
 * Hosts three tab fragments in one container and switches between them by hiding and showing. The
 * tab to select arrives in the intent's key_common extra as a RadioButton id: initParams reads it,
 * initData selects it, and the group's change listener calls showTab. onNewIntent repeats those
 * steps, so calling openActivity again on the running screen switches its tab.
 */
package com.lannemex.yasuo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.ui.fragment.HomeFragment;
import com.lannemex.yasuo.ui.fragment.NewZipFragment;
import com.lannemex.yasuo.ui.fragment.ZipFragment;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.zipframe.base.BaseAppActivity;

/**
 * The main screen: three bottom tabs, 首页, 压缩 and 解压. Each tab's fragment is made once and kept.
 * One instance (singleTask): openActivity on an open screen selects the tab there.
 */
public class HomeActivity extends BaseAppActivity {

    private RadioGroup rg_tab;
    /**
     * Holds a RadioButton id from the layout, not an index.
     */
    private int tabId;

    public static void openActivity(Context context, int tabId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("key_common", tabId);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        rg_tab = findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
    }

    @Override
    protected void initParams(Intent intent) {
        // Falls back to the 首页 button when the extra is absent.
        tabId = intent.getIntExtra("key_common", R.id.mcb_home);
    }

    @Override
    public void initData() {
        // Calling check() on a button that is already checked fires no change callback, so showTab
        // is called directly here; otherwise the listener calls it.
        if (rg_tab.getCheckedRadioButtonId() == tabId) {
            showTab(tabId);
        } else {
            rg_tab.check(tabId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initParams(intent);
        initData();
    }

    /** Shows the tab's fragment; all three are made the first time, so ZipFragment.setRightView works at once. */
    private void showTab(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments are found by their button id used as a tag, so a recreated activity reuses the
        // ones the FragmentManager restored instead of adding duplicates.
        for (int id : new int[]{R.id.mcb_home, R.id.mcb_zip, R.id.mcb_unzip}) {
            Fragment fragment = fm.findFragmentByTag(String.valueOf(id));
            if (fragment == null) {
                fragment = id == R.id.mcb_home ? new HomeFragment() : id == R.id.mcb_zip ? new NewZipFragment() : new ZipFragment();
                transaction.add(R.id.fl_content, fragment, String.valueOf(id));
            }
            if (id == checkedId) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the transaction before returning, so all three fragments exist right
        // after this call.
        transaction.commitNow();
    }
}
