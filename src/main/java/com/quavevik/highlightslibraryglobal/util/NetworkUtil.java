package com.quavevik.highlightslibraryglobal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

public class NetworkUtil {
    /**
     * Values stored by setNetWorkCheck; callers compare against TYPE_NOT_CONNECTED, so 0 must keep
     * meaning offline.
     */
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    // 0 when offline, 1 on wifi, 2 on mobile data (any other connected type also counts as 2).
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline instead of throwing.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as offline.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }

    /**
     * Also stores the status as the shared network check, since the caller only calls this to
     * refresh that state.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        AShared.getInstance().setNetWorkCheck(conn);
        String status;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else {
            // Any status other than 1 or 2, which here is only 0, gives this text.
            status = "Not connected to Internet";
        }
        log.i("NetworkUtil", status);
        return status;
    }
}
