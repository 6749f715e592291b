package com.lannemex.yasuo.custom;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/** A banner page showing an advert; getXBannerUrl() is the advert. */
public class BannerImageInfo extends SimpleBannerInfo {

    private final AdvertModel advertModel;

    public BannerImageInfo(AdvertModel advertModel) {
        this.advertModel = advertModel;
    }

    @Override
    public Object getXBannerUrl() {
        return advertModel;
    }
}
