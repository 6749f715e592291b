/*
 * Stand-in for XBanner's LocalImageInfo (com.stx.xhb.xbanner, not served by a registry here):
 * a banner page showing a drawable or mipmap resource.
 */
package com.stx.xhb.xbanner.entity;

public class LocalImageInfo extends SimpleBannerInfo {

    private final int bannerRes;

    public LocalImageInfo(int bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Integer getXBannerUrl() {
        return bannerRes;
    }
}
