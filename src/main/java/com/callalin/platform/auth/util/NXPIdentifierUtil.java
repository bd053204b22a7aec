package com.callalin.platform.auth.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;

import java.util.UUID;

/**
 * The identifiers the OTP and 2FA requests carry: one that names this device, and a fresh one for
 * each authentication.
 */
public class NXPIdentifierUtil {
    private NXPIdentifierUtil() {
    }

    /**
     * "id:manufacturer:model:android": the device's Android id (the install's own UUID where the
     * device gives none), then its maker, model and type, the fourth field the OTP provider's
     * device registration reads.
     */
    @NonNull
    public static String getOtpDeviceIdentifier(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (NXStringUtil.isNullOrEmpty(androidId)) {
            androidId = NXToyCommonPreferenceController.getInstance().getUUID();
        }
        return androidId + ":" + Build.MANUFACTURER + ":" + Build.MODEL + ":android";
    }

    @NonNull
    public static String generateOtpAuthIdentifier() {
        return UUID.randomUUID().toString();
    }
}
