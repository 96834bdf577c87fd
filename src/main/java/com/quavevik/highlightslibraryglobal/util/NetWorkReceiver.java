package com.quavevik.highlightslibraryglobal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;

/**
 * Registered at runtime for connectivity changes; keeps the shared network check current.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    // The receiving context is handed to onReceive, so the one given here is not kept.
    public NetWorkReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(context);
        log.i("NetWorkReceiver", "status : " + status);
        AShared.getInstance().setNetWorkCheck(status);
    }
}
