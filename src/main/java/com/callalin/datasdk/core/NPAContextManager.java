package com.callalin.datasdk.core;

import android.content.Context;

/**
 * Holds the application context handed to NXDAnalyticsManager.initialize.
 */
public enum NPAContextManager {

    INSTANCE
    ;

    public static NPAContextManager getInstance() {
        return INSTANCE;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
