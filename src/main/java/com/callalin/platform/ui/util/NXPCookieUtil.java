/*
 * Wraps the WebView CookieManager to clear either all cookies or only session cookies, then runs
 * the optional callback once removal finishes. The removal's boolean result is ignored.
 */
package com.callalin.platform.ui.util;

import android.webkit.CookieManager;

import androidx.annotation.Nullable;

public class NXPCookieUtil {

    public static void removeAllCookies(@Nullable Runnable callback) {
        // Removal finishes asynchronously, so the callback, not the return of this method, signals
        // that the cookies are gone.
        CookieManager.getInstance().removeAllCookies(aBoolean -> {
            if (callback != null) {
                callback.run();
            }
        });
    }

    public static void removeSessionCookies(@Nullable Runnable callback) {
        CookieManager.getInstance().removeSessionCookies(aBoolean -> {
            if (callback != null) {
                callback.run();
            }
        });
    }

}
