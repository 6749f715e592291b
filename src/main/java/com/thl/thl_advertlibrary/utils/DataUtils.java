package com.thl.thl_advertlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The settings of the advert text overlay (AdTextLoader, AdTextLocatorUtil). The advert server
 * writes them to the preferences file "fhad_advert_config"; a setting not written there, or any
 * setting before init, has the default given by its getter. Sizes are in pixels, colours in
 * Color.parseColor's form.
 */
public class DataUtils {

    public static final String PREFERENCES = "fhad_advert_config";

    private static SharedPreferences preferences;

    /** Called by AdvertConfig.initParam. */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    private static int getInt(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
    }

    private static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    /** Default: on. */
    public static boolean isAdTextLoaderEnabled() {
        return getBoolean("ad_text_enabled", true);
    }

    /** Whether the text reads the target text (default 广告), blanks around it aside. */
    public static boolean isAdTargetText(CharSequence text) {
        return text != null && getString("ad_target_text", "广告").equals(text.toString().trim());
    }

    /** Shown before the value. Default: "ID:". */
    public static String getAdTextPrefix() {
        return getString("ad_text_prefix", "ID:");
    }

    /** The FreeTimeModel field shown after the prefix. Default: F_NO. */
    public static String getAdTextValueField() {
        return getString("ad_text_value_field", "F_NO");
    }

    /** Where the overlay goes beside the target, first choice first. Default: right,left,bottom,top. */
    public static List<String> getAdPositionPriorityList() {
        return Arrays.asList(getString("ad_position_priority", "right,left,bottom,top").split(","));
    }

    /** Whether the status bar height is taken off the target's screen top. Default: on. */
    public static boolean isAdPositionStatusBarCorrection() {
        return getBoolean("ad_position_status_bar_correction", true);
    }

    /** Whether only positions fully on screen count. Default: on. */
    public static boolean isAdPositionClampToScreen() {
        return getBoolean("ad_position_clamp_to_screen", true);
    }

    /** The set text size, else foundSizePx (the target's). */
    public static float getAdTextSizePx(float foundSizePx) {
        return preferences == null ? foundSizePx : preferences.getFloat("ad_text_size_px", foundSizePx);
    }

    /** The set text colour, else foundColor (the target's). */
    public static String getAdTextColor(String foundColor) {
        return getString("ad_text_color", foundColor);
    }

    /** The set background colour, else foundColor (the target container's; may be null). */
    public static String getAdBackgroundColor(String foundColor) {
        return getString("ad_background_color", foundColor);
    }

    /** The set height, else foundHeightPx (the target's). */
    public static int getAdViewHeightPx(int foundHeightPx) {
        return getInt("ad_view_height_px", foundHeightPx);
    }

    /** Default: 0. */
    public static int getAdPaddingRightPx() {
        return getInt("ad_padding_right_px", 0);
    }

    /** Margins of the fallback overlay (tt_insert_custom_overlay) in the content view. Default: 0. */
    public static int getAdFallbackLeftMarginPx() {
        return getInt("ad_fallback_left_margin_px", 0);
    }

    public static int getAdFallbackTopMarginPx() {
        return getInt("ad_fallback_top_margin_px", 0);
    }
}
