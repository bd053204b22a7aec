package com.callalin.core_ktx.service.games

/** The identifiers of where the user plays: character, world, channel and NXCMD server. */
interface NXPGameIdentifiers {
    val characterID: String?
    val worldID: String?
    val channelID: String?
    val NXCMDServerID: String?
}

/** Told when any of the game identifiers changes. */
fun interface NXPGameIdentifiersObserver {
    fun onChange(identifiers: NXPGameIdentifiers)
}
