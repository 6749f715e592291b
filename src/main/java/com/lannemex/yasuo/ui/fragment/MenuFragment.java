/*
 * Shows a vertical list of six file categories. Each row opens its screen with the last argument
 * set to true. initializeView sets up the list and adapter, and initData fills the adapter with
 * the fixed rows.
 */
package com.lannemex.yasuo.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannemex.yasuo.R;
import com.lannemex.yasuo.holder.MenuDataHolder1;
import com.lannemex.yasuo.ui.DocListActivity;
import com.lannemex.yasuo.ui.FilesSingleActivity;
import com.lannemex.yasuo.ui.TencentActivity;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.zipframe.base.BaseAppFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 扫描功能列表
 * </pre>
 */
public class MenuFragment extends BaseAppFragment {

    /**
     * The host Activity, captured in initializeView and used by the click handlers to start
     * screens.
     */
    Activity mContext;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    LinearLayout ll_no_content;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_menu_list;
    }

    @Override
    public void initializeView() {
        mContext = getActivity();

        ll_no_content = rootView.findViewById(R.id.ll_no_content);
        // The empty-state view is always hidden because initData always supplies six rows.
        ll_no_content.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Vertical and not reversed, so rows appear in the order initData adds them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        //初始化界面数据
        List<RecyclerDataHolder> list = new ArrayList<>();
        // The icon passed here must match a case in newDataHolder's switch, or the row does
        // nothing when clicked.
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_tupian,"图片"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_shipin,"视频"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_yinpin,"音频"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_wendang,"文档"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_weixin,"微信"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_qq,"QQ"));
        adapter.setDataHolders(list);
    }

    /**
     * icon is both the row image and the key the click callback switches on. Each case below must
     * match an icon added in initData, and name is the row's text.
     */
    public RecyclerDataHolder newDataHolder(int icon,String name){
        // MenuDataHolder1 takes both the icon and the label, unlike the home screen's icon-only
        // MenuDataHolder.
        MenuDataHolder1 dataHolder = new MenuDataHolder1(icon, name);
        dataHolder.setItemCallBack(new RecycleItemCallBack<Integer>() {
            @Override
            public void onItemClick(int position, Integer icon, int viewId) {
                // Unboxes the Integer that the holder passes back; an icon with no case falls
                // through with no action.
                switch (icon){
                    case R.mipmap.icon_yasuo_list_tupian:
                        //--------------图片Activity--------------//
                        FilesSingleActivity.openActivity(mContext, 0, true);
                        break;
                    case R.mipmap.icon_yasuo_list_shipin:
                        //--------------视频Activity--------------//
                        FilesSingleActivity.openActivity(mContext, 2, true);
                        break;
                    case R.mipmap.icon_yasuo_list_yinpin:
                        //--------------音频Activity--------------//
                        FilesSingleActivity.openActivity(mContext, 3, true);
                        break;
                    case R.mipmap.icon_yasuo_list_wendang:
                        //--------------文档Activity--------------//
                        DocListActivity.openActivity(mContext, true);
                        break;
                    case R.mipmap.icon_yasuo_list_weixin:
                        //--------------微信Activity--------------//
                        TencentActivity.openActivity(mContext, 1, true);
                        break;
                    case R.mipmap.icon_yasuo_list_qq:
                        //--------------QQActivity--------------//
                        TencentActivity.openActivity(mContext, 0, true);
                        break;
                }
            }
        });
        return dataHolder;
    }
}
