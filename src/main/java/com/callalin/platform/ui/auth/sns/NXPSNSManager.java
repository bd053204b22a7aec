package com.callalin.platform.ui.auth.sns;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.auth.provider.NXPProviderManager;

import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * The social networks (Facebook, X) a user connects beside the sign-in, for sharing: signing out
 * disconnects them all.
 */
public class NXPSNSManager {

    private static volatile NXPSNSManager instance;

    public static NXPSNSManager getInstance() {
        if (instance == null) {
            synchronized (NXPSNSManager.class) {
                if (instance == null) {
                    instance = new NXPSNSManager();
                }
            }
        }
        return instance;
    }

    private NXPSNSManager() {
    }

    /** Signs out of each connected network; their answers are not waited for. */
    public void disconnectAll(@NonNull Context context) {
        for (NPAuthPlugin sns : NXPProviderManager.getInstance().getAllSNSList()) {
            if (sns.isConnected()) {
                sns.logout(context, null);
            }
        }
    }
}
