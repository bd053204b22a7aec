package com.callalin.core_ktx.service.internal

/** A stored enterToy answer and the time until which it is replayed instead of asking again. */
data class EnterToyResultCache(val nextSendingTime: Long, val enterToyResultJsonString: String)
