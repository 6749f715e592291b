package com.thl.zipframe.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannemex.yasuo.ZipApplication;

/** Settings of the signed-in account, such as "uid_of_login". */
public class PreferenceConfig {

    private static SharedPreferences preferences() {
        return ZipApplication.mContext.getSharedPreferences("preference_config", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null when there is none of that class. */
    public static <T> T getKeyValue(String key, Class<T> cls) {
        Object value = preferences().getAll().get(key);
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    /** A null value removes the key. */
    public static void setKeyValue(String key, String value) {
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }
}
