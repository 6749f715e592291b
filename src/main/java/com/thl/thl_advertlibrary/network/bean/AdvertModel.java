package com.thl.thl_advertlibrary.network.bean;

/**
 * One advert as the advert server describes it: where it shows (location, e.g. "banner"), its
 * picture and the page a tap opens. Type 4 adverts are shown only, taps do nothing.
 */
public class AdvertModel {

    private int advert_type;
    private String location;
    private String pic_url;
    private String link_url;

    public int getAdvert_type() {
        return advert_type;
    }

    public String getLocation() {
        return location;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
