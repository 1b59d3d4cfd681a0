/*
 * Converts dips to physical pixels by multiplying by the display density, so 10 dip at density 2.0
 * gives 20.0, and reads the device's Android ID setting.
 */
package com.torleno.commonandroid.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers: dips to pixels, and the device id.
 */
public class DeviceUtil {

    public float convertDeviceIndependentToPhysical(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
