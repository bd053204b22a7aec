package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

/**
 * The Application a game names in its manifest (or extends): it starts the SDK through
 * NXPApplicationManager.
 */
public class NXPToyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NXPApplicationManager.getInstance().onCreate(this);
    }
}
