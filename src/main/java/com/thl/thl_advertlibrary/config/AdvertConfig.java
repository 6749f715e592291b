package com.thl.thl_advertlibrary.config;

import android.content.Context;

import com.thl.advertserver.AdvertServer;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.network.bean.FreeTimeModel;
import com.thl.thl_advertlibrary.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's state: the app's label (set by the splash screen), and what the advert server
 * answered to initParam.
 */
public class AdvertConfig {

    public static String appName;
    public static FreeTimeModel freeTimeModel;
    /** All adverts of the app; AdvertUtils.searchAdvertByLocation picks from them. */
    public static List<AdvertModel> advertModels = new ArrayList<>();

    /**
     * Asks the advert server for the adverts and the FreeTimeModel of this device (oaid) and keeps
     * them; the overlay settings (DataUtils) are read from this context's preferences from now on.
     */
    public static void initParam(Context context, String oaid) {
        DataUtils.init(context);
        advertModels = AdvertServer.requestAdverts(context.getPackageName(), oaid);
        freeTimeModel = AdvertServer.requestFreeTime(context.getPackageName(), oaid);
    }
}
