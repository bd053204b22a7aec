package com.callalin.datasdk.log

import com.callalin.datasdk.feature.infouser.NPAInfoUser

/**
 * assignInfoUser's key and value; as a log it carries every assigned value under "info_user".
 */
class NPAInfoUserLog(val key: String? = null, val value: Any? = null) :
    NXPLog(true, "NXLog_InfoUser", 2) {

    override fun createLogBody(): Boolean {
        val infoUser = NPAInfoUser.getInstance().makeUpInfoUser() ?: return false
        logBody["info_user"] = infoUser
        return true
    }
}
