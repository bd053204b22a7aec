package com.callalin.core_ktx.analytics.livestream.model

/** What the livestream server is told about the connected user, sent as JSON. */
data class NXPUserConnectionStatus(
    val instanceID: String,
    val keepMode: Int,
    val characterID: String,
    val serverID: String,
    val channelID: String,
    val osVersion: String,
    val gameUserId: Int,
    val gsAID: String,
    val countryCode: String,
    val locale: String,
    val gsPid: String,
    val appId: String,
    val uuid: String,
    val uuid2: String,
    val advertisingId: String
)
