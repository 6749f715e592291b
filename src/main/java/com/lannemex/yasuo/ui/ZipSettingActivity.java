package com.lannemex.yasuo.ui;

import android.app.Activity;

import com.thl.zipframe.base.BaseAppActivity;
import com.thl.zipframe.bean.FileBean;

import java.util.ArrayList;

/** TEMP: signature only, written with its issue. */
public class ZipSettingActivity extends BaseAppActivity {
    public static void openActivity(Activity activity, ArrayList<FileBean> fileBeans) { }
    @Override public int thisLayoutResourceId() { return com.lannemex.yasuo.R.layout.activity_setting_zip; }
    @Override public void initializeView() { }
    @Override public void initData() { }
}
