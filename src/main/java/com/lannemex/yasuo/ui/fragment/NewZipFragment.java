/*
 * Builds the compression screen from three parts, top to bottom: an ad banner, a grid of the same
 * six categories as MenuFragment, and a list of compressed-file records stored with LitePal under
 * fileType 4. initData rebuilds all three parts. It runs on load, when a sticky FileBean event of
 * type 4 arrives, and after a file menu dialog confirms. Records whose files no longer exist are
 * deleted from the database while the list is rebuilt. Banner auto-play starts in showAdvertModel
 * and onResume and stops in onStop.
 */
package com.lannemex.yasuo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannemex.yasuo.R;
import com.lannemex.yasuo.custom.BannerImageInfo;
import com.lannemex.yasuo.dialog.FileMenuDialog;
import com.lannemex.yasuo.holder.FileOptionsDataHolder;
import com.lannemex.yasuo.holder.MenuDataHolder1;
import com.lannemex.yasuo.ui.DocListActivity;
import com.lannemex.yasuo.ui.FilesSearchActivity;
import com.lannemex.yasuo.ui.FilesSingleActivity;
import com.lannemex.yasuo.ui.TencentActivity;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.LocalImageInfo;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.thl_advertlibrary.helper.BannerAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.zipframe.base.BaseAppFragment;
import com.thl.zipframe.bean.FileBean;
import com.thl.zipframe.config.PreferenceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class NewZipFragment extends BaseAppFragment{
    private RecyclerView mRecyclerViewCate, recyclerView;   //分类和数据列表
    private RecyclerAdapter adapterCate, adapter;           //分类和数据列表适配器
    /**
     * Renders advert models into banner pages; it is created once in initializeView and reused for
     * every page.
     */
    private BannerAdvertHelper bannerAdvertHelper;
    private XBanner mXBanner;
    private LinearLayout llNoContent;
    /**
     * The host Activity, captured in initializeView and cast to AppCompatActivity wherever the
     * advert helpers need one.
     */
    private Activity mContext;

    /**
     * Sticky, so a FileBean posted before the subscription is still delivered. Only type 4 is
     * handled; it is removed from the sticky store so it is not delivered again, and then the
     * whole screen is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FileBean fileBean) {
        if (fileBean.getFileType() == 4) {
            EventBus.getDefault().removeStickyEvent(fileBean);
            // initData also re-runs showAdvertModel, so the banner data is reset and each ad's
            // display record is sent again.
            initData();
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_newzip_list;
    }

    @Override
    public void initializeView() {
        mContext = getActivity();
        mXBanner = rootView.findViewById(R.id.banner);
        bannerAdvertHelper = new BannerAdvertHelper();
        rootView.findViewById(R.id.ll_search).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), FilesSearchActivity.class));
        });
        mRecyclerViewCate = rootView.findViewById(R.id.recyclerView_cate);
        // Three columns, so the six category entries form two rows.
        mRecyclerViewCate.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapterCate = new RecyclerAdapter(mContext);
        mRecyclerViewCate.setAdapter(adapterCate);

        llNoContent = rootView.findViewById(R.id.ll_no_content);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecyclerAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        //初始化广告相关
        showAdvertModel();

        //初始化界面数据
        //----------------列表-----------------//
        List<RecyclerDataHolder> list = new ArrayList<>();
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_tupian, "图片"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_shipin, "视频"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_yinpin, "音频"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_wendang, "文档"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_weixin, "微信"));
        list.add(newDataHolder(R.mipmap.icon_yasuo_list_qq, "QQ"));
        adapterCate.setDataHolders(list);

        //----------------已创建的压缩文件 按文件类型查询--------------//
        List<RecyclerDataHolder> records = new ArrayList<>();
        // Records are matched on the stored fileType value "4"; each record's path is then checked
        // on disk.
        for (FileBean bean : LitePal.where("fileType =? ", "4").find(FileBean.class)) {
            // A missing file deletes its record during this pass, so the list and the database
            // stay in step with the filesystem.
            if (new File(bean.getFilePath()).exists()) {
                records.add(newDataHolder(bean));
            } else {
                //文件不存在 从数据库中删除
                bean.delete();
            }
        }
        // The empty-state view shows when no existing file remains, including when every record
        // was just deleted.
        llNoContent.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setDataHolders(records);
    }

    /**
     * Same six entries and targets as MenuFragment.newDataHolder; the icon is both the image and
     * the switch key.
     */
    public RecyclerDataHolder newDataHolder(int icon, String name) {
        MenuDataHolder1 dataHolder = new MenuDataHolder1(icon, name);
        dataHolder.setItemCallBack(new RecycleItemCallBack<Integer>() {
            @Override
            public void onItemClick(int position, Integer icon, int viewId) {
                switch (icon) {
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

    /**
     * Builds a record row; only its options button opens a menu dialog for that file, with delete
     * enabled.
     */
    public RecyclerDataHolder newDataHolder(FileBean bean) {
        FileOptionsDataHolder fileOptionsDataHolder = new FileOptionsDataHolder(bean, false);
        fileOptionsDataHolder.setItemCallBack(new RecycleItemCallBack<FileBean>() {
            @Override
            public void onItemClick(int position, FileBean bean, int viewId) {
                // Only the options button reacts.
                switch (viewId) {
                    case R.id.iv_options:
                        // The dialog's onConfirm rebuilds the screen, so a file deleted or changed
                        // through the menu drops out or refreshes in the list.
                        new FileMenuDialog(mContext)
                                .setFileBean(bean)
                                .setShowDelete(true)
                                .setListener(new FileMenuDialog.OnFileMenuListener() {
                                    @Override
                                    public void onConfirm() {
                                        initData();
                                    }
                                })
                                .show();
                        break;
                }
            }
        });
        return fileOptionsDataHolder;
    }

    /**
     * 展示轮播广告
     */
    public void showAdvertModel() {
        //获取列表
        List<AdvertModel> advertModelList = AdvertUtils.searchAdvertByLocation("banner");
        // A raw list holding either BannerImageInfo adverts or a single LocalImageInfo; the
        // loadImage and click callbacks tell them apart with instanceof.
        List prepareObject = new ArrayList<>();
        // A null or empty advert list falls back to one local default banner image.
        if (null != advertModelList && advertModelList.size() > 0) {
            for (AdvertModel advertModel : advertModelList) {
                prepareObject.add(new BannerImageInfo(advertModel));
                // The display record is sent for every advert each time the banner data is set,
                // not when a page actually scrolls into view.
                AdvertUtils.showAdvertRecord((AppCompatActivity) mContext, advertModel);
            }
        } else {
            //加载默认广告
            prepareObject.add(new LocalImageInfo(R.mipmap.icon_yasuo_list_banner));
        }
        this.mXBanner.setBannerData(R.layout.fhad_item_banner, prepareObject);
        this.mXBanner.loadImage((banner, model, view, position) -> {
            // The cast relies on each page of fhad_item_banner being a RelativeLayout.
            RelativeLayout rlParent = (RelativeLayout) view;
            //[注意]bannerView会复用 这里动态添加View之前需要移除之前的内容
            rlParent.removeAllViews();
            if (model instanceof BannerImageInfo) {
                // For BannerImageInfo, getXBannerUrl returns the wrapped AdvertModel, which the
                // helper renders into the page.
                AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                bannerAdvertHelper.showAdvertModelItem((AppCompatActivity) mContext, rlParent, advertModel);
            } else if (model instanceof LocalImageInfo) {
                ImageView imageView = new ImageView(mContext);
                // Full width and natural height, centered in the page.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rlParent.addView(imageView, 0, layoutParams);
                //展示本地的图片
                int resourceId = ((LocalImageInfo) model).getXBannerUrl();
                Glide.with(view.getContext()).load(resourceId).into(imageView);
            }
        });
        // Only advert pages react to clicks; the local default image does nothing.
        this.mXBanner.setOnItemClickListener((banner, model, view, position) -> {
            if (model instanceof BannerImageInfo) {
                AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                // Adverts with advert_type 4 take no click action here.
                if (advertModel.getAdvert_type() == 4) {
                    return;
                }
                // With a stored login uid, the pay-page variant receives that uid and the
                // "getUserInfoFromAndroid" name; otherwise the plain click handler runs.
                String uid_of_login = PreferenceConfig.getKeyValue("uid_of_login", String.class);
                if (!TextUtils.isEmpty(uid_of_login)) {
                    AdvertUtils.clickAdvert_payh5((AppCompatActivity) mContext, advertModel, uid_of_login, "getUserInfoFromAndroid");
                } else {
                    AdvertUtils.clickAdvert((AppCompatActivity) mContext, advertModel);
                }
            }
        });
        // Starts playback right after the data is set; onResume and onStop start and stop it again
        // as visibility changes.
        this.mXBanner.startAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-play when the fragment is visible again, pairing with stopAutoPlay in
        // onStop.
        this.mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mXBanner.stopAutoPlay();
    }
}
