package com.thl.thl_advertlibrary.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.advertserver.AdvertServer;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import java.util.ArrayList;
import java.util.List;

public class AdvertUtils {

    /** The kept adverts (AdvertConfig.initParam) of location; empty when there are none. */
    public static List<AdvertModel> searchAdvertByLocation(String location) {
        List<AdvertModel> list = new ArrayList<>();
        for (AdvertModel advertModel : AdvertConfig.advertModels) {
            if (location.equals(advertModel.getLocation())) {
                list.add(advertModel);
            }
        }
        return list;
    }

    /** Reports to the advert server that advertModel was shown. */
    public static void showAdvertRecord(AppCompatActivity activity, AdvertModel advertModel) {
        AdvertServer.recordShow(advertModel);
    }

    /** Opens the advert's link. */
    public static void clickAdvert(AppCompatActivity activity, AdvertModel advertModel) {
        Fhad_WebPageActivity.openActivity(activity, advertModel.getLink_url(), AdvertConfig.appName);
    }

    /** Opens the advert's link (a pay page); the page reads uid through the interface jsInterfaceName. */
    public static void clickAdvert_payh5(AppCompatActivity activity, AdvertModel advertModel, String uid, String jsInterfaceName) {
        Fhad_WebPageActivity.openActivity(activity, advertModel.getLink_url(), AdvertConfig.appName, uid, jsInterfaceName);
    }
}
