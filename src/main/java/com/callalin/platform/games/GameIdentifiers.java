package com.callalin.platform.games;

import androidx.annotation.Nullable;

/**
 * The game's current world, channel, character and command-server identifiers (null when unset).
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
