package com.callalin.core.requestpostman.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told when the server renews a user's npToken or declares it no longer valid.
 */
public interface NXPToyTokenUpdateEvent {
    void onDeleteToken(@Nullable String guid, @NonNull String token);

    void onUpdateToken(@Nullable String guid, @NonNull String token);
}
