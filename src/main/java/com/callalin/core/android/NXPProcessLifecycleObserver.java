package com.callalin.core.android;

/**
 * Told when the app process comes to the foreground (onResume) or goes to the background
 * (onPause); see {@link NXPProcessLifecycleCallbackManager}.
 */
public interface NXPProcessLifecycleObserver {
    default void onResume() {
    }

    default void onPause() {
    }
}
