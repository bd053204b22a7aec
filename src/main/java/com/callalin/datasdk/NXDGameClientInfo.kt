/*
 * Holds a game client's service, member, session and locale fields and turns them into a flat map
 * of lowercase keys for logging. The copy constructor duplicates another instance field by field,
 * trimming regionDomain and giving the copy its own customConfig map. info() reads only the
 * current field values, so it can be called at any time.
 */
package com.callalin.datasdk

import java.util.HashMap

/**
 * 게임 정보
 */
class NXDGameClientInfo {
    var serviceId: String? = null
    var mid: String? = null // 회원 식별자, AccountNo 랑 다름
    var accountNo: String? = null
    var accountType: String? = null
    var sessionId: String? = null
    var regionDomain: String? = null
    var nxlogVersion: String? = null
    var countryName: String? = null
    var appLocale: String? = null
    var toyVersion: String? = null
    var customConfig: Map<String, Any?>? = null

    constructor()
    constructor(gameClientInfo: NXDGameClientInfo) {
        serviceId = gameClientInfo.serviceId
        mid = gameClientInfo.mid
        accountNo = gameClientInfo.accountNo
        accountType = gameClientInfo.accountType
        sessionId = gameClientInfo.sessionId
        regionDomain = gameClientInfo.regionDomain?.trim()
        nxlogVersion = gameClientInfo.nxlogVersion
        countryName = gameClientInfo.countryName
        appLocale = gameClientInfo.appLocale
        toyVersion = gameClientInfo.toyVersion
        // Copying into a new HashMap means entries later added to or removed from the source map
        // do not appear here, but the values inside are still shared.
        customConfig = gameClientInfo.customConfig?.run { HashMap(this) }
    }

    /**
     * Null or empty fields are left out, as are regionDomain, toyVersion and customConfig, and
     * nxlogVersion goes under the key "version".
     */
    fun info(): Map<String, Any?> {
        val logInfo: MutableMap<String, Any?> = HashMap()
        // The empty check runs before trim, so a serviceId of only spaces is still added, as an
        // empty string.
        serviceId?.takeIf { it.isNotEmpty() }?.let { logInfo["serviceid"] = it.trim() }
        sessionId?.takeIf { it.isNotEmpty() }?.let { logInfo["sessionid"] = it }
        mid?.takeIf { it.isNotEmpty() }?.let { logInfo["mid"] = it }
        accountNo?.takeIf { it.isNotEmpty() }?.let { logInfo["accountno"] = it }
        accountType?.takeIf { it.isNotEmpty() }?.let { logInfo["accounttype"] = it }
        nxlogVersion?.takeIf { it.isNotEmpty() }?.let { logInfo["version"] = it }
        appLocale?.takeIf { it.isNotEmpty() }?.let { logInfo["applocale"] = it }
        countryName?.takeIf { it.isNotEmpty() }?.let { logInfo["countryname"] = it }
        return logInfo
    }
}
