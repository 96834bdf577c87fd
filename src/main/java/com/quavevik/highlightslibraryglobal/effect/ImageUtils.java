package com.quavevik.highlightslibraryglobal.effect;

import android.app.Activity;

import com.quavevik.highlightslibraryglobal.util.DeviceUtils;

/**
 * Delegates to DeviceUtils, so both sizes come from the real display metrics.
 */
public class ImageUtils {

    // The full display width in px.
    public static int getScreenWidth(Activity activity) {
        return DeviceUtils.getScreenWidth(activity);
    }

    // The full display height in px, status and navigation bars included.
    public static int getScreenHeight(Activity activity) {
        return DeviceUtils.getScreenHeight(activity);
    }
}
