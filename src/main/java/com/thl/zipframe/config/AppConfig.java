package com.thl.zipframe.config;

public class AppConfig {

    /** The agreement pages ship in the app's assets. */
    public static String url_agreement = "file:///android_asset/agreement.html";
    public static String url_private = "file:///android_asset/privacy.html";
}
