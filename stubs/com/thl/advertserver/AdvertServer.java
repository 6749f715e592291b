/*
 * Stand-in for the advert server, which runs outside the app: it answers no adverts and no
 * FreeTimeModel, and takes the show records without keeping them.
 */
package com.thl.advertserver;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.network.bean.FreeTimeModel;

import java.util.ArrayList;
import java.util.List;

public class AdvertServer {

    /** The adverts of the app packageName for the device oaid. */
    public static List<AdvertModel> requestAdverts(String packageName, String oaid) {
        return new ArrayList<>();
    }

    /** The record of this install, or null when the server has none. */
    public static FreeTimeModel requestFreeTime(String packageName, String oaid) {
        return null;
    }

    /** Reports that advertModel was shown. */
    public static void recordShow(AdvertModel advertModel) {
    }
}
