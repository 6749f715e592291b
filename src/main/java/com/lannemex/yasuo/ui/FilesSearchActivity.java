package com.lannemex.yasuo.ui;

import com.thl.zipframe.base.BaseAppActivity;

/** TEMP: signature only, written with its issue. */
public class FilesSearchActivity extends BaseAppActivity {
    @Override public int thisLayoutResourceId() { return com.lannemex.yasuo.R.layout.view_no_content; }
    @Override public void initializeView() { }
    @Override public void initData() { }
}
