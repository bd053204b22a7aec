/*
 * Builds the session-based guest customer-center address. Each read of url first creates a token:
 * the NPA code, falling back to "unknown" when empty, and the two stored UUIDs are packed into a
 * JSON object and Base64-encoded. The token goes into the btoken parameter next to the service id
 * and type=1. If building or encoding the token throws, the error is logged and url is null, so
 * callers must handle a missing address.
 */
package com.callalin.platform.ui.board.customercenter

import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySession
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import org.json.JSONObject

@ExcludeFromDocs
internal class NUINexonGuestCustomerCenter(
    private val session: NXToySession
) : NUIGuestCustomerCenter {
    override val screenName: String = "ncs"

    override val url: String?
        get() {
            // Returns early so that no URL is ever built without a token.
            val queryString = createBase64QueryString() ?: return null
            val configManager = NXPApplicationConfigManager.getInstance()
            return Uri.parse(
                configManager.getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter)
            ).buildUpon()
                .appendEncodedPath("mobile/reception")
                .appendQueryParameter("toyserviceid", configManager.getServiceId())
                .appendQueryParameter("btoken", queryString)
                .appendQueryParameter("type", "1")
                .build().toString()
        }

    /**
     * runCatching turns any exception from the JSON calls or the encoder into a logged error and a
     * null result, rather than letting it reach the url getter.
     */
    private fun createBase64QueryString(): String? {
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        return runCatching {
            NXStringUtil.base64EncodeStr(
                     JSONObject()
                    .put(
                        "npacode",
                        session.getNpaCode().ifEmpty { "unknown" }
                    )
                    .put("uuid", preferenceController.getUUID())
                    .put("subid", preferenceController.getUUID2())
                    .toString()
            )
        }.onFailure {
            ToyLog.e(
                Operate.CUSTOMER_CENTER,
                "Failed to base64Encoding. Exception : $it"
            )
        }.getOrNull()
    }
}
