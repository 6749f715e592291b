package com.lannemex.yasuo.ui.fragment;

import com.lannemex.yasuo.R;
import com.thl.zipframe.base.BaseAppFragment;

/** TEMP: signature only, written with its issue. */
public class TencentChildFragment extends BaseAppFragment {
    public boolean isEditing;
    public static TencentChildFragment newInstance(String folderPath, int index, boolean isEditing) { return new TencentChildFragment(); }
    public void onEditStatusChange(boolean isEditing) { }
    public void onSelectAll(boolean selectAll) { }
    @Override public int thisLayoutResourceId() { return R.layout.activity_menu_list; }
    @Override public void initializeView() { }
}
