package com.callalin.platform.ui.policy.phonenumber;

import android.app.Activity;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * The phone number collection policy (advertising SMS) of a phone number ({countryCode}{number}).
 */
public interface NXPPhoneNumberPolicy {
    void getPolicy(Activity activity, String phoneNumber, NUILegacyListener listener);

    void putPolicy(String phoneNumber, NUILegacyListener listener);

    void deletePolicy(String phoneNumber, NUILegacyListener listener);
}
