package com.quavevik.highlightslibraryglobal.util;

import android.util.Log;

import com.quavevik.highlightslibraryglobal.BuildConfig;

/**
 * The app's logging wrapper. It writes only in builds with DEBUG_MODE set, and a null tag or
 * message is logged as "null" instead of throwing.
 */
public class log {
    public static void i(String tag, String msg) {
        // DEBUG_MODE is a build field, so other builds skip the call, though callers still build
        // the message.
        if (BuildConfig.DEBUG_MODE) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
