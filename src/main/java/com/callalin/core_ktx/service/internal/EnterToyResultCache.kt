package com.callalin.core_ktx.service.internal

/**
 * A stored enterToy answer and the time it was stored; it is replayed instead of asking again
 * until [nextSendingTime], 60 seconds later (the window NXPBoltRequestPostmanCache keeps for the
 * same codes).
 */
data class EnterToyResultCache(val storedTime: Long, val enterToyResultJsonString: String) {
    val nextSendingTime: Long get() = storedTime + 60 * 1000L
}
