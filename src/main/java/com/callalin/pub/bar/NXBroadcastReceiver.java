package com.callalin.pub.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands connectivity broadcasts to the download service.
 */
class NXBroadcastReceiver extends BroadcastReceiver {
    private final NXPatcherDownloadService.IBroadcastReceiverCallback _callback;

    NXBroadcastReceiver(NXPatcherDownloadService.IBroadcastReceiverCallback callback) {
        _callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (_callback != null) {
            _callback.onConnectivityChanged();
        }
    }
}
