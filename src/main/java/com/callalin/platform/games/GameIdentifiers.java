package com.callalin.platform.games;

import androidx.annotation.Nullable;

/**
 * The game's current identifiers, each null while the game has not set it.
 */
public interface GameIdentifiers {
    @Nullable
    String getChannelID();

    @Nullable
    String getCharacterID();

    @Nullable
    String getNXCMDServerID();

    @Nullable
    String getWorldID();
}
