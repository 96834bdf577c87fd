package com.quavevik.highlightslibraryglobal.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavevik.highlightslibraryglobal.BuildConfig;

import java.util.Locale;

public class StringUtils {

    /**
     * Formats a byte count with one decimal, for example 512 gives "512BYTE", 1536 gives "1.5KB"
     * and 1258291 gives "1.2MB".
     */
    public static String generateFileSize(long size) {
        // Negative sizes also land here, so -5 gives "-5BYTE".
        if (size < 1024) {
            return size + "BYTE";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB: 2 TB gives "2048.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal mark on every device locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * Removes one code and its trailing comma from a list such as "12,2,". A comma is put in front,
     * so only the whole code matches: removing "2" leaves "12,".
     */
    public static String removeCode(String codes, String code) {
        // Every separate match goes. Of adjacent duplicates one stays, since they share a comma:
        // "2,2," gives "2,". A last code without its trailing comma is not removed.
        return ("," + codes).replace("," + code + ",", ",").substring(1);
    }

    /**
     * The installed version name, for example "1.0.15". Falls back to the build's version name
     * when the package cannot be read, so the result is never null or empty.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionName == null || versionName.isEmpty()) {
            versionName = BuildConfig.VERSION_NAME;
        }
        return versionName;
    }
}
