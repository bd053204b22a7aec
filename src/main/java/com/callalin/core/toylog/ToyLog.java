/*
 * Exposes static logging calls that each pick a log level and a test code and forward them to the
 * shared NXToyLogManager. Overloads that take error details or a feature map flatten them into an
 * alternating key/value array keyed by each feature's string, which the manager pairs back into a
 * map. Each method calls log directly, which keeps the caller's frame at the stack depth the
 * manager reads.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogFeature;
import com.callalin.core.toylog.constant.NXToyLogLevel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToyLog {

    public static void e(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message);
    }

    public static void i(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message);
    }

    /**
     * Sends errorCode as decimal text, so e("failed", 404, "Not Found") attaches errorCode=404 and
     * errorText=Not Found.
     */
    public static void e(@NonNull String message, int errorCode, @NonNull String errorText) {
        Object[] additionalValues = new Object[]{
                NXToyLogFeature.ErrorCode.getFeature(), Integer.toString(errorCode),
                NXToyLogFeature.ErrorText.getFeature(), errorText
        };

        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message, additionalValues);
    }

    public static void i(@NonNull String message, int errorCode, @NonNull String errorText) {
        Object[] additionalValues = new Object[]{
                NXToyLogFeature.ErrorCode.getFeature(), Integer.toString(errorCode),
                NXToyLogFeature.ErrorText.getFeature(), errorText
        };

        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message, additionalValues);
    }

    /**
     * The copy fixes the entry order before flattening. Any RuntimeException while copying, such
     * as one from a null map, falls back to logging the message alone, and so does an empty map.
     */
    public static void e(@NonNull String message, @NonNull Map<NXToyLogFeature, String> additionalValues) {
        Map<NXToyLogFeature, String> optionValues = null;
        try {
            optionValues = new LinkedHashMap<NXToyLogFeature, String>(additionalValues);
        } catch (RuntimeException e) {
            NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message);
            return;
        }

        if (optionValues.isEmpty()) {
            NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message);
            return;
        }

        // Each entry fills two slots, so the array is exactly twice the map size; a null value
        // later shows as the text null value.
        int index = 0;
        Object[] newValues = new Object[optionValues.size() * 2];

        for (Map.Entry<NXToyLogFeature, String> param : optionValues.entrySet()) {
            newValues[index++] = param.getKey().getFeature();

            newValues[index++] = param.getValue();
        }

        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message, newValues);
    }

    /**
     * Mirrors the map overload of e at INFO level, with the same fallbacks for a failed copy or an
     * empty map.
     */
    public static void i(@NonNull String message, @NonNull Map<NXToyLogFeature, String> additionalValues) {
        Map<NXToyLogFeature, String> optionValues = null;
        try {
            optionValues = new LinkedHashMap<NXToyLogFeature, String>(additionalValues);
        } catch (RuntimeException e) {
            NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message);
            return;
        }

        if (optionValues.isEmpty()) {
            NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message);
            return;
        }

        int index = 0;
        Object[] newValues = new Object[optionValues.size() * 2];

        for (Map.Entry<NXToyLogFeature, String> param : optionValues.entrySet()) {
            newValues[index++] = param.getKey().getFeature();

            newValues[index++] = param.getValue();
        }

        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message, newValues);
    }

    public static void d(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, NXToyIntegrationTestCode.NotDefine, message);
    }

    /**
     * Logs at DEVELOP level, separate from d, which uses DEBUG.
     */
    public static void dd(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, NXToyIntegrationTestCode.NotDefine, message);
    }

    /**
     * The only call here that passes a chosen test code, whose name becomes the function label;
     * every other call sends NotDefine, which labels as an empty string.
     */
    public static void it(NXToyIntegrationTestCode testCode, String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, testCode, message);
    }

    /**
     * Has no effect unless the manager holds a Plex logger.
     */
    public static void setSendToServer(boolean send) {
        NXToyLogManager.getInstance().setSendToServer(send);
    }

    /**
     * Adds a Logcat logger at most once, and only when the package check reports the controller
     * app as installed.
     */
    public static void setupLogcatLogger(PackageManager packageManager) {
        NXToyLogManager.getInstance().setupLogcatLogger(packageManager);
    }

    public static void v(String message) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, NXToyIntegrationTestCode.NotDefine, message);
    }
}
