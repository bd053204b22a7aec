package com.callalin.platform.ui.policy.email;

import android.content.Context;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * The e-mail collection policy: read, agree (put) and withdraw (delete), and whether the user has
 * one in the policy list.
 */
public interface NXPEmailPolicy {
    void getPolicy(Context context, NUILegacyListener listener);

    void putPolicy(String emailAddress, NUILegacyListener listener);

    void deletePolicy(String emailAddress, NUILegacyListener listener);

    void hasPolicy(Context context, NUILegacyListener listener);
}
