package com.callalin.platform.ui.policy.fundssettlement;

import android.content.Context;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * The funds settlement policy: its status (1 agreed, 2 to be asked) and the age check answer.
 */
public interface NXPFundsSettlementPolicy {
    void getPolicy(Context context, NUILegacyListener listener);

    void putPolicy(Context context, String date, NUILegacyListener listener);
}
