/*
 * Passes debug messages straight to Android's Log.d under the caller's tag.
 */
package com.thl.thl_advertlibrary.utils;

import android.util.Log;

/** The library's log. */
public class Lg {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
