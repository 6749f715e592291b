package com.thl.thl_advertlibrary.network.bean;

/**
 * The advert server's record for this install; F_NO is its number, shown by the advert text
 * overlay (AdTextLoader).
 */
public class FreeTimeModel {

    private String F_NO;

    public String getF_NO() {
        return F_NO;
    }
}
