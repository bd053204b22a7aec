package com.callalin.platform.games;

import androidx.annotation.NonNull;

/**
 * Told when one of the game identifiers changes.
 */
public interface GameIdentifiersObserver {
    void onChange(@NonNull GameIdentifiers gameIdentifiers);
}
