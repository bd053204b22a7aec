package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDConvertUtil
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * A funnel step; a JSON detail is sent as an object or array, any other text as it is.
 */
class NPAFunnelLog(private val funnelName: String?, private val funnelDetail: String?) : NXPLog(true, "NXLog_Funnel", 2) {

    override fun createLogBody(): Boolean {
        if (funnelName.isNullOrEmpty()) {
            toyErrorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
            return false
        }
        logBody["funnelname"] = funnelName
        funnelDetail?.let { logBody["funneldetail"] = NXDConvertUtil.parseToMultiCollection(it) }
        return true
    }
}
