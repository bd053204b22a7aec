package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * What the config classes need from the application: its contexts.
 */
public interface NXPContextInterface {
    @Nullable
    Context getApplicationContext();

    @Nullable
    Context getBaseContext();
}
