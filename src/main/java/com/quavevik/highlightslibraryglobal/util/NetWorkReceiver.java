package com.quavevik.highlightslibraryglobal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.component.sendVideoReadDataAsyncTask;

/**
 * Registered at runtime for connectivity changes; keeps the shared network check current and, once
 * the network is back, sends the video watching records kept while offline.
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
        SharedPreferences pref = AShared.getInstance().getPref();
        if (status != NetworkUtil.TYPE_NOT_CONNECTED && pref != null && !pref.getString("video_readRecode", "").equals("")) {
            new sendVideoReadDataAsyncTask().execute(pref.getString("video_readRecode", ""));
        }
    }
}
