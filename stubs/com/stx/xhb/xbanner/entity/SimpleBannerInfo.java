/*
 * Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner, not served by a registry here):
 * one banner page's data.
 */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    /** What the page shows (a picture, a resource id, a model). */
    public abstract Object getXBannerUrl();
}
