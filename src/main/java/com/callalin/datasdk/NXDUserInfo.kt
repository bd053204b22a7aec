/*
 * Holds a user's identity and session fields, builds a map of them for logging, and compares two
 * instances field by field. The copy constructor copies all nine fields one by one. info() and
 * isEquals() read the same fields but treat missing values differently, so two users can produce
 * the same map yet not be equal.
 */
package com.callalin.datasdk

import java.util.concurrent.ConcurrentHashMap

class NXDUserInfo {
    /**
     * 사용자 식별 번호
     */
    var npsn: Long? = null

    /**
     * 사용자 계정 GUID
     */
    var guid: String? = null

    /**
     * 사용자 회원 고유번호
     */
    var nexonSn: Long? = null

    /**
     * 사용자 회원 고유번호 타입
     */
    var nexonSnType: String? = null

    /**
     * 사용자 AccountNo
     */
    var accountNo: String? = null

    /**
     * 사용자 AccountType
     */
    var accountType: String? = null

    /**
     * 접속 세션 식별자
     */
    var sessionId: String? = null

    /**
     * 클라이언트 Unique ID
     */
    var umk: String? = null

    /**
     * 3rd Party Account Type
     */
    var tpaType: String? = null

    constructor()
    constructor(userInfo: NXDUserInfo) {
        npsn = userInfo.npsn
        guid = userInfo.guid
        nexonSn = userInfo.nexonSn
        nexonSnType = userInfo.nexonSnType
        accountNo = userInfo.accountNo
        accountType = userInfo.accountType
        sessionId = userInfo.sessionId
        umk = userInfo.umk
        tpaType = userInfo.tpaType
    }

    fun info(): Map<String, Any> {
        // ConcurrentHashMap does not accept null keys or values, and the null checks on each line
        // below keep every put valid.
        val info: MutableMap<String, Any> = ConcurrentHashMap()
        // A zero number counts as missing, so npsn = 0L or nexonSn = 0L produces no key at all,
        // just like null.
        npsn?.takeIf { it != 0L }?.let { info[KEY_NPSN] = it }
        guid?.takeIf { it.isNotEmpty() }?.let { info[KEY_GUID] = it }
        // Unlike the other keys, this one is written directly instead of through a companion
        // constant.
        sessionId?.takeIf { it.isNotEmpty() }?.let { info["sessionid"] = it }
        nexonSn?.takeIf { it != 0L }?.let { info[KEY_NEXONSN] = it }
        nexonSnType?.takeIf { it.isNotEmpty() }?.let { info[KEY_NEXONSNTYPE] = it }
        accountNo?.takeIf { it.isNotEmpty() }?.let { info[KEY_ACCOUNTNO] = it }
        accountType?.takeIf { it.isNotEmpty() }?.let { info[KEY_ACCOUNTTYPE] = it }
        umk?.takeIf { it.isNotEmpty() }?.let { info[KEY_UMK] = it }
        tpaType?.takeIf { it.isNotEmpty() }?.let { info[KEY_TPATYPE] = it }
        return info
    }

    /**
     * Returns false for a null argument, and otherwise returns true only when all nine fields
     * match.
     */
    fun isEquals(userInfo: NXDUserInfo?): Boolean {
        if (userInfo == null) {
            return false
        }
        // Each pair is compared with ==, so two nulls match but null and an empty string do not.
        // For example, guid "" against guid null makes this false even though info() leaves both
        // out.
        val compareList = listOf(
            npsn to userInfo.npsn,
            guid to userInfo.guid,
            nexonSn to userInfo.nexonSn,
            nexonSnType to userInfo.nexonSnType,
            accountNo to userInfo.accountNo,
            accountType to userInfo.accountType,
            sessionId to userInfo.sessionId,
            umk to userInfo.umk,
            tpaType to userInfo.tpaType
        )
        // The all() call stops at the first pair that differs.
        return compareList.all { (p1, p2) -> p1 == p2 }
    }

    /**
     * These are the map keys used by info(). The only key without a constant here is "sessionid".
     */
    companion object {
        const val KEY_NPSN = "npsn"
        const val KEY_GUID = "guid"
        const val KEY_NEXONSN = "nexonsn"
        const val KEY_NEXONSNTYPE = "nexonsntype"
        const val KEY_ACCOUNTNO = "accountno"
        const val KEY_ACCOUNTTYPE = "accounttype"
        const val KEY_UMK = "umk"
        const val KEY_TPATYPE = "tpatype"
    }
}
