package com.callalin.core.locale;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.localization.NXPLocale;

/**
 * Java-facing lookups of the country and locale tables; the tables are NXPLocale's.
 */
public class NXLocale {
    private NXLocale() {
    }

    @NonNull
    public static NXPLocale.COUNTRY getCountryFromCodeNumber(int codeNumber) {
        return NXPLocale.INSTANCE.getCountryFromCodeNumber(codeNumber);
    }

    @NonNull
    public static NXPLocale.LOCALE getLocaleFromCodeNumber(int codeNumber) {
        return NXPLocale.INSTANCE.getLocaleFromCodeNumber(codeNumber);
    }

    @NonNull
    public static NXPLocale.COUNTRY getCountryCode(@NonNull String countryCode) {
        return NXPLocale.INSTANCE.getCountryCode(countryCode);
    }
}
