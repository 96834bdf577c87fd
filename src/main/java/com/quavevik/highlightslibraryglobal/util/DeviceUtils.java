/*
 * Reads the form factor from the resource configuration and the full display size from the default
 * display.
 */
package com.quavevik.highlightslibraryglobal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {

    // Large and xlarge screen layouts count as tablets.
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout; an undefined size (0) counts as not a
        // tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        // The size follows the current rotation, so width and height swap when the device turns.
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    // The full display size in px, including the status and navigation bars.
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
