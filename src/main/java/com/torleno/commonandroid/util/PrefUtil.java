package com.torleno.commonandroid.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's default SharedPreferences.
 */
public class PrefUtil {

    private PrefUtil() {
    }

    /**
     * Returns null when the key has no value.
     */
    public static String getStringValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
