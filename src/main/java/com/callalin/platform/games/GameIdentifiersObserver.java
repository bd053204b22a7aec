package com.callalin.platform.games;

import androidx.annotation.NonNull;

/**
 * Hears each change of the game identifiers held by {@link Games}.
 */
public interface GameIdentifiersObserver {
    void onChange(@NonNull GameIdentifiers gameIdentifiers);
}
