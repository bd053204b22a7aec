package com.callalin.core.android;

/**
 * Told when the app process comes to the foreground (onResume) or goes to the background
 * (onPause); see {@link NXPProcessLifecycleCallbackManager}.
 */
public abstract class NXPProcessLifecycleObserver {
    public void onResume() {
    }

    public void onPause() {
    }
}
