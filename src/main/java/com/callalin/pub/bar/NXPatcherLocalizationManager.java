package com.callalin.pub.bar;

import android.content.Context;

/**
 * Patcher strings by their R.string name, from the app's resources.
 */
class NXPatcherLocalizationManager {

    /**
     * Returns defaultValue when R.string has no such name or the resources lack the string.
     */
    static String getLocalizedString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            int id = R.string.class.getField(key).getInt(null);
            return context.getString(id);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
