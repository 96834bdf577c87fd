package com.quavevik.highlightslibraryglobal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavevik.highlightslibraryglobal.MainActivity;
import com.quavevik.highlightslibraryglobal.ccmodel.AShared;
import com.quavevik.highlightslibraryglobal.component.sendVideoReadDataAsyncTask;

/**
 * Registered at runtime for connectivity changes; keeps the shared network check current and,
 * once online, sends the reading and video logs kept while offline.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    // The receiving context is handed to onReceive, so the one given here is not kept.
    public NetWorkReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = NetworkUtil.getConnectivityStatus(context);
        log.i("NetWorkReceiver", "status : " + status);
        // Stored on every change, going offline included, so readers of the shared check see the
        // latest status.
        AShared.getInstance().setNetWorkCheck(status);

        // Offline, or before AShared holds preferences, only the status is stored and nothing is
        // sent.
        if (status != NetworkUtil.TYPE_NOT_CONNECTED && AShared.getInstance().getPref() != null) {
            MainActivity.navigationSendBookLog();
            // An empty string, also the default when the key is absent, means no video record is
            // waiting.
            String video_readRecode = AShared.getInstance().getPref().getString("video_readRecode", "");
            if (!video_readRecode.equals("")) {
                new sendVideoReadDataAsyncTask().execute(video_readRecode);
            }
        }
    }
}
