package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told by {@link NXToySessionManager} when the signed-in user changes (null on sign-out) and when
 * the current user's session is updated (e.g. a renewed npToken).
 */
public interface NXPToySessionObserver {
    void onChange(@Nullable NXToySession session);

    void onUpdate(@NonNull NXToySession session);
}
